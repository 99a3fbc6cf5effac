package com.jalrelix.onee.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/**
 * Font sizes of the skin styles, and the sizes of fonts and icons for a screen. Sizes are laid out
 * for an 800x480 screen and scaled like BaseScreen.getScaleFactor. Small is the default size, 80 %
 * of Normal.
 */
public enum SizeUtil
{
	Normal, Big, Equel, Smallest, Profiler, Small;

	private static final String FONT_FILE = "fonts/DejaVuSans.ttf";
	/** Latin-1 and the letters of Slovak and French that it lacks */
	private static final String CHARACTERS = FreeTypeFontGenerator.DEFAULT_CHARS
			+ "čďľĺňŕšťžČĎĽĹŇŔŠŤŽœŒ";

	/**
	 * The font size of a skin style name. Header styles are big, the small styles take the default
	 * size, and every other name is normal.
	 */
	public static SizeUtil fromName(String styleName)
	{
		if (styleName.startsWith("header")) {
			return Big;
		}
		if (styleName.equals("smallest")) {
			return Smallest;
		}
		if (styleName.startsWith("small") || styleName.equals("buildingLabel") || styleName.equals("activity")) {
			return Small;
		}
		return Normal;
	}

	private static float screenScale(int maxDim, int minDim)
	{
		return Math.min(maxDim / 800f, minDim / 480f);
	}

	public static int normalSize(int maxDim, int minDim)
	{
		return Math.max(8, Math.round(26 * screenScale(maxDim, minDim)));
	}

	public static int bigSize(int maxDim, int minDim)
	{
		return Math.max(10, Math.round(36 * screenScale(maxDim, minDim)));
	}

	public static int smallSize(int maxDim, int minDim)
	{
		return Math.max(8, Math.round(16 * screenScale(maxDim, minDim)));
	}

	public static int profilerSize(int maxDim, int minDim)
	{
		return Math.max(8, Math.round(12 * screenScale(maxDim, minDim)));
	}

	/** A size that does not depend on the screen */
	public static int equalSize()
	{
		return 20;
	}

	/** The icon unit: 40 on an 800x480 screen */
	public static float computeSize(int maxDim, int minDim)
	{
		return 40 * screenScale(maxDim, minDim);
	}

	/**
	 * A new font of the given pixel size, with the letters of every language of the lessons.
	 */
	public static BitmapFont createFont(int pixelSize)
	{
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(FONT_FILE));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = pixelSize;
		parameter.characters = CHARACTERS;
		parameter.minFilter = Texture.TextureFilter.Linear;
		parameter.magFilter = Texture.TextureFilter.Linear;
		BitmapFont font = generator.generateFont(parameter);
		generator.dispose();
		return font;
	}
}
