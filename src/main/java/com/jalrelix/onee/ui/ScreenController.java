package com.jalrelix.onee.ui;

/**
 * Contract the host (the platform around the game) implements: speech, sharing, purchase state,
 * the preview image, input and the title and refresh hooks.
 */
public interface ScreenController
{

	public abstract void reset();

	public abstract void setTitleProvider(Titled titleProvider);

	public abstract void setRefresher(Refreshable updater);

	public abstract void speak(String text);

	public abstract boolean isSpeaking();

	public abstract void setInputEnabled(boolean onOffFlag);

	public abstract void disableInput();

	public abstract void release();

	public abstract int[] getPixels();

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract void refresh();

	public abstract boolean isPending();

	public abstract boolean hasError();

	public abstract String getError();

	public abstract boolean isMuted();

	public abstract boolean isPurchased();

	public abstract void buy();

	public abstract void like();

	public abstract void dislike();

	public abstract void share();

	public abstract void share(String text);

}
