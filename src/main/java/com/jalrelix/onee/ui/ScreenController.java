package com.jalrelix.onee.ui;

/**
 * Contract a screen controller implements: lifecycle calls, ready, visible, active and running
 * state, title and refresh hooks, and index access.
 */
public interface ScreenController
{

	public abstract void onEnter();

	public abstract boolean isReady();

	public abstract void reset();

	public abstract void stop();

	public abstract void pause();

	public abstract void start();

	public abstract boolean isVisible();

	public abstract boolean isActive();

	public abstract boolean isRunning();

	public abstract void setTitleProvider(Titled titleProvider);

	public abstract void setRefresher(Refreshable updater);

	public abstract void setText(String text);

	public abstract void setEnabled(boolean onOffFlag);

	public abstract void clear();

	public abstract String getName();

	public abstract int[] getIndices();

	public abstract int getCount();

	public abstract int getIndex();

	public abstract void update();

}
