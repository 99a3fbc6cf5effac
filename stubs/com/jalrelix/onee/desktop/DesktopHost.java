/*
 * Stand-in for the phone's services that tts/MainActivity gives the game: speech and sharing are
 * written to standard output, the store answers unpaid, and the preview is a plain image.
 */
package com.jalrelix.onee.desktop;

import com.jalrelix.onee.ui.Refreshable;
import com.jalrelix.onee.ui.ScreenController;
import com.jalrelix.onee.ui.Titled;

import java.util.Arrays;

public class DesktopHost implements ScreenController {
	private static final int PREVIEW_SIZE = 64;
	private static final int[] PREVIEW_COLORS = { 0xFF2E7D32, 0xFF1565C0, 0xFFC62828 };

	private int previewColor;

	public void reset() {
	}

	public void setTitleProvider(Titled titleProvider) {
	}

	public void setRefresher(Refreshable updater) {
	}

	public void speak(String text) {
		System.out.println("speak: " + text);
	}

	public boolean isSpeaking() {
		return false;
	}

	/** The window's input stays with the game. */
	public void setInputEnabled(boolean onOffFlag) {
	}

	public void disableInput() {
	}

	public void release() {
	}

	/** A new array each call: the game converts it in place. */
	public int[] getPixels() {
		int[] pixels = new int[PREVIEW_SIZE * PREVIEW_SIZE];
		Arrays.fill(pixels, PREVIEW_COLORS[previewColor]);
		return pixels;
	}

	public int getWidth() {
		return PREVIEW_SIZE;
	}

	public int getHeight() {
		return PREVIEW_SIZE;
	}

	public void refresh() {
		previewColor = (previewColor + 1) % PREVIEW_COLORS.length;
	}

	public boolean isPending() {
		return false;
	}

	public boolean hasError() {
		return false;
	}

	public String getError() {
		return "";
	}

	public boolean isMuted() {
		return false;
	}

	public boolean isPurchased() {
		return false;
	}

	public void buy() {
		System.out.println("buy: the store is not available here");
	}

	public void like() {
		System.out.println("like");
	}

	public void dislike() {
		System.out.println("dislike");
	}

	public void share() {
		System.out.println("share: the app");
	}

	public void share(String text) {
		System.out.println("share: " + text);
	}
}
