/*
 * Names every screen and builds a new instance of the matching BaseScreen for each call to
 * createScreen. Static helpers load the UI strings: setLanguage reads a base file and a locale
 * file, and getString reads the locale bundle, falling back to the base for missing keys. Other
 * helpers fetch or dispose the textures behind images, build lesson property paths from a Profile,
 * and fit a texture into a box while keeping its aspect ratio.
 */
package com.jalrelix.onee.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Base64Coder;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.chooseimage.BaseScreen;
import com.jalrelix.onee.chooseimage.BuildSentenceScreen;
import com.jalrelix.onee.chooseimage.ChoosePictureScreen;
import com.jalrelix.onee.chooseimage.EvaluationScreen;
import com.jalrelix.onee.chooseimage.GameScreen;
import com.jalrelix.onee.chooseimage.ImageDialog;
import com.jalrelix.onee.chooseimage.LanguageMenuScreen;
import com.jalrelix.onee.chooseimage.LessonMenu;
import com.jalrelix.onee.chooseimage.LessonScreen;
import com.jalrelix.onee.chooseimage.MainMenuScreen;
import com.jalrelix.onee.chooseimage.PhraseDialog;
import com.jalrelix.onee.chooseimage.PreferencesScreen;
import com.jalrelix.onee.chooseimage.WordQuizDialog;
import com.jalrelix.onee.domain.Profile;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * <code>ScreenType</code> lists the screens of the application and creates them.
 * <p>
 * It also loads the UI string bundles and offers helpers for image textures and paths.
 */
public enum ScreenType
{
	/**
	 * Several constants share names with screen classes; in createScreen the case labels refer to
	 * these constants and the new expressions to the classes.
	 */
	NativeLanguageMenuScreen, PreferencesScreen, LessonMenuScreen, ActivityMenuScreen, ImageDictionaryScreen, ChooseImageScreen, ChooseWordScreen, FraseDictionaryScreen, BuildSentenceScreen, LevelScreen3d, DialogScreen, EvaluationScreen;

	/**
	 * Locale strings, whose parent is baseBundle; getString reads only this bundle and relies on
	 * that parent for fallback.
	 */
	private static ResourceBundle localeBundle;
	static ResourceBundle baseBundle;
	/**
	 * Starts empty, so the first setLanguage call with a non-empty language always loads.
	 */
	private static String currentLanguage = "";
	private static String lessonsDir = "lessons";
	/**
	 * Computed once when the enum is initialised, so later changes to MainGame.nativeLanguage do
	 * not change the base UI file.
	 */
	private final static String defaultUiPath = lessonsDir + "/ui_" + MainGame.nativeLanguage + ".properties";
	
  
     
    public static Texture getTexture(Image image) {
	    Texture texture = null;
	    // The drawable must be a TextureRegionDrawable or null, since it is cast before its region
	    // and texture are checked.
	    if ((image.getDrawable() != null) && (((TextureRegionDrawable) image.getDrawable()).getRegion() != null) && (((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture() != null)) {
            texture = ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture();
	    }
	    return texture;
	}
	
	public static Texture getTexture(ImageButton imageButton) {
	    return getTexture(imageButton.getImage());
	}
	
	/**
     * @param maxWidth  maximum width
     * @param maxHeight maximum height
     * @return rectangle with the texture's aspect ratio, centered within maxWidth x maxHeight
     */
    public static Rectangle fitRectangle(float textureWidth, float textureHeight, float maxWidth, float maxHeight) { 
        Rectangle rect = new Rectangle();

        // fit by width
        float ratio = textureWidth / textureHeight;
        // A texture wider than the box, relative to its height, fills the width: 200×100 into
        // 100×100 gives ratio 2 > 1, so 100×50 at y 25; a 100×200 texture gives 50×100 at x 25.
        if (ratio > (maxWidth / maxHeight)) {
            rect.height = maxWidth / ratio;
            rect.width = maxWidth;
            rect.x = 0;
            rect.y = (maxHeight - rect.height) / 2;

            // fit by height
        } else {
            rect.width = maxHeight * ratio;
            rect.height = maxHeight;
            rect.x = (maxWidth - rect.width) / 2;
            rect.y = 0;
        }

        return rect;
    }
         
    public static String getForeignPropertiesPath(Profile profile) {
		String lesson = profile.getLesson();
		String foreignExtension = profile.getForeignExtension();
		return lessonsDir +"/" + lesson + "/" + foreignExtension + "/" + lesson + "_" + foreignExtension + ".properties";
	}
      
    public static void setLanguage(String language) {     
		// Reloads only when the language changes; the same language again keeps the loaded
		// bundles.
		if (!currentLanguage.equals(language)) {
			currentLanguage = language;
			FileHandle baseFileHandle = Gdx.files.internal(defaultUiPath);
			FileHandle fileHandle = Gdx.files.internal(lessonsDir+ "/ui_"+ language + ".properties");
			try {
				String baseString = baseFileHandle.readString().trim();
				String localeString = fileHandle.readString().trim();
				
				// A trimmed file made only of Base64 characters is decoded before parsing, while
				// ordinary property text containing spaces or line breaks is parsed as it is.
				if (baseString.matches("^[A-Za-z0-9/+=]+$")) {
					baseString = Base64Coder.decodeString(baseString);
				}

				if (localeString.matches("^[A-Za-z0-9/+=]+$")) {
					localeString = Base64Coder.decodeString(localeString);
				}
				
				// baseBundle must be assigned before the Utf8PropertyBundle is constructed,
				// because that constructor takes it as parent.
				baseBundle = new PropertyResourceBundle(new ByteArrayInputStream(baseString.getBytes("UTF-8")));
				localeBundle = new Utf8PropertyBundle(new ByteArrayInputStream(localeString.getBytes("UTF-8")));
			} catch (Exception e) {
				Gdx.app.error(MainGame.TAG, "Unable to load extension " + language, e);
			}
		}
	}
   
    public static String getNativePropertiesPath(Profile profile) {
		String lesson = profile.getLesson();
		String nativeExtension = profile.getNativeExtension();
		return lessonsDir + "/" + lesson + "/" + nativeExtension + "/" + lesson + "_"+ nativeExtension + ".properties";
	}
   
    
	 /**
    * Returns a string from the resource bundle with the given UTF8 key
    */
   public static String getString(String key)
   {
		String value = null;
		byte[] raw;
		try {
			// Each character is turned back into one byte with ISO-8859-1 and the bytes are
			// decoded as UTF-8, which restores multi-byte characters that were read as Latin-1
			// characters.
			raw = localeBundle.getString(key).getBytes("ISO-8859-1");
			value = new String(raw, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Gdx.app.error(MainGame.TAG, "Unable to get resource for key=" + key, e);
			value = "";
		}
      return value;
   }
   
   public static void disposeImage(Image image){
	   // Clearing the drawable after disposal means a second call finds no texture and does
	   // nothing.
	   if(image != null && getTexture(image) !=  null){
		   getTexture(image).dispose();
		   image.setDrawable(null);
	   }
   }
   
   public static void disposeImageButton(ImageButton imageButton){
	   if(getTexture(imageButton) !=  null){
		   disposeImage(imageButton.getImage());
	   }
   }
   
   public Screen createScreen(MainGame game)
   {
	   BaseScreen screen = null;
	   // Every constant has a case, so each call returns a new screen instance.
	   switch (this)
	   {
	   case NativeLanguageMenuScreen:
		   screen = new LanguageMenuScreen(game);
		  break;
	   case PreferencesScreen:
		   screen = new PreferencesScreen(game); 
		  break;
	   case LessonMenuScreen:
		   screen = new LessonMenu(game);
		  break;
	   case ActivityMenuScreen:
          screen = new MainMenuScreen(game);
           break;
	   case ImageDictionaryScreen:
          screen = new ImageDialog(game);
           break;
	   case ChooseImageScreen:
           screen = new ChoosePictureScreen(game);
           break;
	   case ChooseWordScreen:
           screen = new WordQuizDialog(game);
           break;
	   case FraseDictionaryScreen:
           screen = new PhraseDialog(game);
           break;
        case BuildSentenceScreen:
          screen = new BuildSentenceScreen(game);
          break;
	    case LevelScreen3d:
          screen = new GameScreen(game);
          break;
	    case DialogScreen:
	      screen = new LessonScreen(game);
          break;
	    case EvaluationScreen:
	          screen = new EvaluationScreen(game);
	          break;
	   }
	   return screen;
   }
   
}
