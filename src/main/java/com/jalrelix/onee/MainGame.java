/*
 * MainGame is the libGDX application listener that owns the screen slots, the shared fonts, skin,
 * sounds and asset manager, and drives every screen switch and the back key. create builds the
 * empty slot list, the config and native managers, the asset manager and the sounds, and the first
 * resize shows a SplashScreen. showScreen calls loadScreen, which blocks until the assets a screen
 * needs are loaded, records the last screen in settings, builds the screen on first use and passes
 * it to setScreen. setScreen either swaps screens at once or, when animatedTransition is set,
 * renders the new screen into a snapshot image and queues it until restorePreviousScreen finishes
 * the swap. render draws the screens, counts down the frames before a loading overlay starts the
 * transition out, and turns a released back key into one handleBackKey call. The static fields
 * hold app-wide flags and language settings shared by all screens.
 */
package com.jalrelix.onee;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.jalrelix.onee.chooseimage.BaseScreen;
import com.jalrelix.onee.chooseimage.GameScreen;
import com.jalrelix.onee.chooseimage.LessonScreen;
import com.jalrelix.onee.chooseimage.SplashScreen;
import com.jalrelix.onee.game.ConfigLoader;
import com.jalrelix.onee.game.NativeManager;
import com.jalrelix.onee.ui.ScreenController;
import com.jalrelix.onee.ui.ScreenType;
import com.jalrelix.onee.ui.SizeUtil;
import com.jalrelix.onee.ui.Titled;

import java.util.ArrayList;

/**
 * Implements Titled so the host ScreenController can ask it for the window title; only the
 * one-argument constructor registers it.
 */
public class MainGame implements ApplicationListener,Titled{
    public static final String TAG = MainGame.class.getSimpleName();


    public static boolean soundEnabled = true;

    public static boolean speechReady = false;

    public static boolean exitConfirmed = false;
    /**
     * Chooses between the two branches of setScreen, and stops render from drawing the previous
     * screen while it is true.
     */
    public static boolean animatedTransition = false;
    public static boolean devMode = false;

    public static String languageCode = "";
    public static String nativeLanguage = "";
    public static String targetLanguage = "";
    public static String ivonaVoicePackage = "";
    public static String ivonaEnginePackage = "";

    public static String[] nativeLanguageCodes = new String[4];
    public static float[] sizeFactors = new float[21];

    public Sound applauseSound;
    public ScreenType currentScreenType;
    private Skin skin;
    private BitmapFont normalFont;
    private BitmapFont bigFont;
    private BitmapFont defaultFont;
    private BitmapFont equalFont;
    private BitmapFont smallFont;
    private BitmapFont profilerFont;
    private NativeManager nativeManager;
    private ConfigLoader configLoader;
    private FPSLogger fpsLogger;
    /**
     * Written only through setBackCaught; loading EvaluationScreen sets it to true.
     */
    private boolean keyHandled;

    public AssetManager assets;
    public ArrayList<Screen> screens;
    /**
     * Rendered on every frame; during an animated switch it stays the outgoing screen until
     * restorePreviousScreen replaces it.
     */
    public BaseScreen activeScreen;
    /**
     * Holds the incoming screen of an animated switch until restorePreviousScreen makes it active.
     */
    public BaseScreen queuedScreen;
    /**
     * The outgoing screen during a switch; it is set to null once the switch completes.
     */
    public BaseScreen previousScreen;
    public Sound clickSound;
    public Sound errorSound;
    public Sound correctSound;
    /**
     * Paired by index with characterModels; both arrays have four entries.
     */
    private String[] characterModelPaths = {"image-atlases/police.g3db", "image-atlases/girl_red_hair.g3db", "image-atlases/teacher.g3db", "image-atlases/girl_pink_hair.g3db"};
    private Model[] characterModels = new Model[4];
    /**
     * Together with backPressed this detects a release of the back key: backPending stays set
     * after the key goes up, until handleBackKey has run.
     */
    private boolean backPending = false;
    private boolean backPressed = false;
    /**
     * Set by setScreen; while it is true render ignores back key presses.
     */
    public boolean transitioning = false;
    public boolean exitRequested = false;
    public boolean paused = false;

    public boolean visible = false;
    public boolean fullscreen = false;

    /**
     * Frames still to render before the loading overlay starts the transition out; render
     * decrements it only while the loading overlay is showing.
     */
    private int frameCountdown = 0;
    /**
     * Set by createScreen, so the loading overlay or countdown appears only when a screen is built
     * for the first time.
     */
    public boolean loadingScreenPending = false;
    private boolean showingLoading = false;
    /**
     * Copied from GameScreen.renderWorld; when it is false render never runs the countdown, so the
     * transition out is not started from render.
     */
    public boolean keepLoading = true;
    public ScreenController host;

    /**
     * Leaves host null, so no title provider is registered and create hands a null host to
     * NativeManager.
     */
    public MainGame() {

    }

    /**
     * Registers this object as the host's title provider, so getTitle is called through the host.
     */
    public MainGame(ScreenController host) {
        this.host = host;
        host.setTitleProvider(this);
    }

    /**
     * Exit is never immediate: the active screen shows its own confirmation dialog.
     */
    private void confirmExit() {
        activeScreen.showConfirmDialog();
    }

    /**
     * Called from render once the back key is released, and chooses the action by the current
     * screen type: the top menus ask to confirm exit, the activity screens return to the activity
     * menu, and the dialog screen advances its task. Any other type does nothing.
     */
    private void handleBackKey() {
        switch (currentScreenType) {
            case NativeLanguageMenuScreen:
            case LessonMenuScreen:
                confirmExit();
                break;
            case ActivityMenuScreen:

                confirmExit();
                break;
            case PreferencesScreen:
            case ImageDictionaryScreen:
            case ChooseImageScreen:
            case ChooseWordScreen:
            case FraseDictionaryScreen:
            case BuildSentenceScreen:
            case LevelScreen3d:
            case EvaluationScreen:
                activeScreen.goToActivityMenu();
                break;
            case DialogScreen:

                ((LessonScreen) screens.get(ScreenType.DialogScreen.ordinal())).advanceTask();
                break;

        }
    }

    /**
     * Builds each size of font once on first request and caches it in its own field, so later
     * calls return the same instance. Most sizes come from SizeUtil using the screen's larger and
     * smaller dimensions; Equel uses a fixed size.
     */
    public BitmapFont getFont(SizeUtil fontSize) {
        BitmapFont bitmapFont;

        switch (fontSize) {
            case Normal:
                if (normalFont == null) {
                    bitmapFont = normalFont = SizeUtil.createFont(SizeUtil.normalSize(BaseScreen.getMaxDimension(), BaseScreen.getMinDimension()));
                } else {
                    bitmapFont = normalFont;
                }
                break;
            case Big:
                if (bigFont == null) {
                    bitmapFont = bigFont = SizeUtil.createFont(SizeUtil.bigSize(BaseScreen.getMaxDimension(), BaseScreen.getMinDimension()));
                } else {
                    bitmapFont = bigFont;
                }
                break;
            case Equel:
                if (equalFont == null) {
                    // Unlike the other cases, this size does not depend on the screen dimensions.
                    bitmapFont = equalFont = SizeUtil.createFont(SizeUtil.equalSize());
                } else {
                    bitmapFont = equalFont;
                }
                break;
            case Smallest:

                if (smallFont == null) {
                    bitmapFont = smallFont = SizeUtil.createFont(SizeUtil.smallSize(BaseScreen.getMaxDimension(), BaseScreen.getMinDimension()));
                } else {
                    bitmapFont = smallFont;
                }
                break;
            case Profiler:
                if (profilerFont == null) {
                    bitmapFont = profilerFont = SizeUtil.createFont(SizeUtil.profilerSize(BaseScreen.getMaxDimension(), BaseScreen.getMinDimension()));
                } else {
                    bitmapFont = profilerFont;
                }
                break;

            default:
                if (defaultFont == null) {
                    int normalSize = SizeUtil.normalSize(BaseScreen.getMaxDimension(), BaseScreen.getMinDimension());
                    // The default font is 80% of the normal size, truncated: a normal size of 45
                    // gives (int) 36.0 = 36, and 41 gives (int) 32.8 = 32.
                    int defaultSize = (int) (normalSize * 0.8F);
                    bitmapFont = defaultFont = SizeUtil.createFont(defaultSize);
                } else {
                    bitmapFont = defaultFont;
                }
                break;

        }
        // Runs on every call, cached fonts included, so each returned font samples its texture
        // with linear filtering when scaled.
        bitmapFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return bitmapFont;
    }

    /**
     * Returns the host controller as it is; nothing is created or captured here.
     */
    public ScreenController createSnapshotImage() {
        return this.host;
    }

    /**
     * Switches the displayed screen. Without animation the new screen is shown, sized to the
     * window and made active at once, and the old one is hidden. With animation the new screen is
     * rendered into a texture that is placed on the outgoing screen's stage, and the swap waits in
     * queuedScreen for restorePreviousScreen.
     */
    public void setScreen(BaseScreen screen) {
        transitioning = true;
        if (activeScreen != null) {
            previousScreen = this.activeScreen;

        }
        if (!animatedTransition) {

            if (screen != null) {
                // A busy outgoing screen hands over by calling onEnter on the new screen, then its
                // busy flag is cleared.
                if (previousScreen.busy) {
                    screen.onEnter();
                    previousScreen.busy = false;
                }

                // The new screen is shown and sized before the old one is hidden, so there is
                // always a prepared screen to draw.
                screen.show();
                screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                previousScreen.hide();
                this.activeScreen = screen;
                // Coming from the splash screen, the new screen is told to remove its transition
                // image.
                if (previousScreen instanceof SplashScreen) {
                    activeScreen.removeTransitionImage = true;
                }
                // Cleared so that render stops drawing the outgoing screen on later frames.
                previousScreen = null;


            }
        } else {
            // The slide has to animate without input events, so libGDX is switched to render
            // continuously.
            Gdx.graphics.setContinuousRendering(true);
            if (previousScreen != null) {
                if (previousScreen.busy) {
                    screen.onEnter();
                    previousScreen.busy = false;
                }
                // Only one transition image is built per outgoing screen; if one already exists,
                // the call just replaces queuedScreen.
                if (previousScreen.transitionImage == null) {


                    screen.show();
                    screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                    // Render the incoming screen into a texture and slide it in over the previous one
                    previousScreen.snapshotRegion = screen.renderToTexture(Gdx.graphics.getDeltaTime());

                    Image transitionImage = new Image(previousScreen.snapshotRegion);
                    // moveTo without a duration moves the image at once to x = -maxDimension, to
                    // the left of the origin by the screen's larger dimension.
                    transitionImage.addAction(Actions.moveTo(-BaseScreen.maxDimension, 0));
                    previousScreen.setTransitionImage(transitionImage);

                    // The secondary stage is preferred when the outgoing screen has one; otherwise
                    // the image goes on its main stage.
                    Stage base = previousScreen.getSecondaryStage();
                    if (base != null) {
                        base.addActor(transitionImage);
                    } else {
                        previousScreen.stage.addActor(transitionImage);
                    }


                }
                // The switch is completed later by restorePreviousScreen.
                queuedScreen = screen;
            }
        }
    }

    /**
     * Loads and switches to a screen, then attaches the active screen's transition image and
     * either starts the transition out at once or, for a screen built for the first time, shows a
     * loading state first. In the animated path activeScreen is still the outgoing screen here,
     * because setScreen has not replaced it yet.
     */
    public void showScreen(ScreenType screenType) {

        loadScreen(screenType);

        // A static flag on BaseScreen, so it applies to every screen; nothing in this method sets
        // it back.
        BaseScreen.paused = true;

        if (activeScreen instanceof GameScreen) {
            ((GameScreen) activeScreen).hudStage.addActor(activeScreen.transitionImage);
            if (loadingScreenPending) {
                ((GameScreen) activeScreen).loadingLabel = new Label("0%", activeScreen.getStyle("small", Label.LabelStyle.class));
                ((GameScreen) activeScreen).loadingLabel.setWrap(true);
                ((GameScreen) activeScreen).loadingLabel.setAlignment(Align.center);
                ((GameScreen) activeScreen).loadingLabel.setColor(Color.BLACK);
                ((GameScreen) activeScreen).loadingSpinner = new Image(new Texture(Gdx.files.internal("image-atlases/progessbar.png")));
                ((GameScreen) activeScreen).loadingLogo = new Image(new Texture(Gdx.files.internal("image-atlases/progbar-backg.png")));

                // Three fill-parent tables each center one actor on the HUD stage; they are added
                // logo first, then spinner, then label, so the label is drawn on top. With a scale
                // factor of 2 the label and logo cells are 360 by 360 and the spinner cell is 256
                // by 256.
                Table fill = new Table();
                fill.setFillParent(true);
                fill.add(((GameScreen) activeScreen).loadingLabel).width(BaseScreen.getScaleFactor() * 180F).height(BaseScreen.getScaleFactor() * 180F);
                ((GameScreen) activeScreen).loadingLabel.setOrigin(fill.getPrefWidth() / 2.0F,
                        fill.getPrefHeight() / 2.0F);

                Table logoTable = new Table();
                logoTable.setFillParent(true);
                logoTable.add(((GameScreen) activeScreen).loadingLogo).width(BaseScreen.getScaleFactor() * 180F).height(BaseScreen.getScaleFactor() * 180F);
                ((GameScreen) activeScreen).loadingLogo.setOrigin(logoTable.getPrefWidth() / 2.0F,
                        logoTable.getPrefHeight() / 2.0F);

                Table center = new Table();
                center.setFillParent(true);
                center.add(((GameScreen) activeScreen).loadingSpinner).width(BaseScreen.getScaleFactor() * 128F).height(BaseScreen.getScaleFactor() * 128F);
                ((GameScreen) activeScreen).loadingSpinner.setOrigin(center.getPrefWidth() / 2.0F,
                        center.getPrefHeight() / 2.0F);

                ((GameScreen) activeScreen).hudStage.addActor(logoTable);
                ((GameScreen) activeScreen).hudStage.addActor(center);
                ((GameScreen) activeScreen).hudStage.addActor(fill);
                // Also arms the countdown that render uses to start the transition out after a few
                // frames.
                keepLoading = ((GameScreen) activeScreen).renderWorld;
                showingLoading = true;
                // Start the transition after a few rendered frames
                frameCountdown = 3;

            } else {
                activeScreen.startTransitionOut();
            }
        } else {

            // Other screens put the transition image on their main stage and get the countdown
            // without any overlay.
            activeScreen.stage.addActor(activeScreen.transitionImage);
            if (loadingScreenPending) {
                showingLoading = true;
                frameCountdown = 3;
            } else {
                activeScreen.startTransitionOut();
            }

        }
    }

    public void setBackCaught(boolean b) {
        this.keyHandled = b;
    }

    /**
     * For each screen type, if any atlas or model the screen needs is not loaded yet,
     * finishLoading blocks until every queued asset has loaded, not only those. The menus record
     * themselves as the last screen in settings, while activity screens record ActivityMenuScreen.
     * Types not listed skip both steps.
     */
    public Screen loadScreen(ScreenType screenType) {
        switch (screenType) {
            case NativeLanguageMenuScreen:
                if (!assets.isLoaded("image-atlases/activitymenu.atlas") || !assets.isLoaded("image-atlases/nativelanguagemenu.atlas")) {
                    assets.finishLoading();
                }
                getNativeManager().getSettings().setLastScreen(screenType);
                break;
            case PreferencesScreen:
                if (!assets.isLoaded("image-atlases/activitymenu.atlas") || !assets.isLoaded("image-atlases/preferences.atlas")) {
                    assets.finishLoading();
                }
                // Preferences and all activity screens store ActivityMenuScreen, so the settings
                // never name them as the last screen.
                getNativeManager().getSettings().setLastScreen(ScreenType.ActivityMenuScreen);
                break;
            case LessonMenuScreen:
                if (!assets.isLoaded("image-atlases/lessonmenu.atlas") || !assets.isLoaded("image-atlases/activitymenu.atlas")) {
                    assets.finishLoading();
                }
                getNativeManager().getSettings().setLastScreen(screenType);

                break;
            case ActivityMenuScreen:
                if (!assets.isLoaded("image-atlases/activitymenu.atlas")) {
                    assets.finishLoading();
                }
                getNativeManager().getSettings().setLastScreen(screenType);
                break;
            case ImageDictionaryScreen:
                if (!assets.isLoaded("image-atlases/activitymenu.atlas")) {
                    assets.finishLoading();
                }
                getNativeManager().getSettings().setLastScreen(ScreenType.ActivityMenuScreen);
                break;
            case ChooseImageScreen:
                if (!assets.isLoaded("image-atlases/activitymenu.atlas")) {
                    assets.finishLoading();
                }
                getNativeManager().getSettings().setLastScreen(ScreenType.ActivityMenuScreen);
                break;
            case ChooseWordScreen:
                if (!assets.isLoaded("image-atlases/activitymenu.atlas")) {
                    assets.finishLoading();
                }
                getNativeManager().getSettings().setLastScreen(ScreenType.ActivityMenuScreen);
                break;
            case FraseDictionaryScreen:
                if (!assets.isLoaded("image-atlases/activitymenu.atlas")) {
                    assets.finishLoading();
                }
                getNativeManager().getSettings().setLastScreen(ScreenType.ActivityMenuScreen);
                break;
            case BuildSentenceScreen:
                if (!assets.isLoaded("image-atlases/activitymenu.atlas")) {
                    assets.finishLoading();
                }
                getNativeManager().getSettings().setLastScreen(ScreenType.ActivityMenuScreen);
                break;

            case LevelScreen3d:
                if (!assets.isLoaded("image-atlases/buildings.g3db") || !assets.isLoaded("image-atlases/car.g3db") || !assets.isLoaded("image-atlases/main_man.g3db") || !assets.isLoaded("image-atlases/main_woman.g3db") || !assets.isLoaded("image-atlases/characters.g3db")) {
                    assets.finishLoading();
                }
                // The pages-info atlas is checked too, because the 3D level also reads it.
                if (!assets.isLoaded("image-atlases/pages-info") || !assets.isLoaded("image-atlases/car.g3db")) {
                    assets.finishLoading();
                }
                getNativeManager().getSettings().setLastScreen(ScreenType.ActivityMenuScreen);
                break;
            case DialogScreen:
                if (!assets.isLoaded("image-atlases/dialog.atlas") || !assets.isLoaded("image-atlases/activitymenu.atlas") || !assets.isLoaded("image-atlases/dialog-characters.pack")) {
                    assets.finishLoading();
                }
                getNativeManager().getSettings().setLastScreen(ScreenType.ActivityMenuScreen);
                break;
            case EvaluationScreen:
                if (!assets.isLoaded("image-atlases/activitymenu.atlas")) {
                    assets.finishLoading();
                }
                // Only this screen sets keyHandled here.
                setBackCaught(true);
                getNativeManager().getSettings().setLastScreen(ScreenType.ActivityMenuScreen);
                break;
        }
        // Set before the switch so that handleBackKey already acts on the new screen type.
        this.currentScreenType = screenType;
        Screen screen = this.screens.get(screenType.ordinal());
        // A slot holds null until its screen is first requested; after that the same instance is
        // reused.
        if (screen == null) {
            screen = this.createScreen(screenType);

        }
        setScreen((BaseScreen) screen);
        return screen;
    }

    /**
     * Loads the UI skin from its JSON file and atlas on first call and returns the cached skin
     * after that.
     */
    public Skin getSkin() {
        if (skin == null) {
            FileHandle skinFile = Gdx.files.internal("uiskin/uiskin.json");
            FileHandle atlasFile = Gdx.files.internal("uiskin/uiskin.atlas");
            TextureAtlas atlas = new TextureAtlas(atlasFile);
            skin = new Skin(skinFile, atlas);
        }
        return skin;

    }

    /**
     * Returns null for a screen type whose screen has not been built yet.
     */
    public Screen getScreen(ScreenType screenType) {
        return screens.get(screenType.ordinal());
    }

    public AssetManager getAssets() {
        return assets;
    }

    /**
     * initScreens runs first so screens exists before any screen is requested.
     */
    @Override
    public void create() {
        fpsLogger = new FPSLogger();
        initScreens();
        // Catching the back key keeps the system from handling it, so the key reaches the polling
        // in render.
        Gdx.input.setCatchBackKey(true);
        configLoader = new ConfigLoader();
        configLoader.getConfig();
        nativeManager = new NativeManager(host);
        nativeManager.getSettings();
        // An asset manager assigned before create is kept; a new one is made only when none
        // exists.
        if (assets == null) {

            assets = new AssetManager();
        }
        // Lets libGDX reload managed textures through this asset manager after the graphics
        // context is lost.
        Texture.setAssetManager(assets);
        // The four shared sounds are made once here and released in dispose.
        clickSound = Gdx.audio.newSound(Gdx.files.internal("data/click.ogg"));
        errorSound = Gdx.audio.newSound(Gdx.files.internal("data/error.ogg"));
        correctSound = Gdx.audio.newSound(Gdx.files.internal("data/correct.ogg"));
        applauseSound = Gdx.audio.newSound(Gdx.files.internal("data/applause.ogg"));
    }

    /**
     * Builds the screen for a type through its ScreenType factory and stores it in the slot at
     * that ordinal. If the slot is already filled it returns null and leaves the slot as it is;
     * either way loadingScreenPending becomes true.
     */
    public synchronized Screen createScreen(ScreenType screenType) {

        Screen screen = null;
        loadingScreenPending = true;
        if (screens.get(screenType.ordinal()) != null) {
        } else {
            screen = screenType.createScreen(this);


            screens.set(screenType.ordinal(), screen);
        }
        return screen;
    }

    /**
     * These accessors read from assets by path. The asset must already be loaded, or
     * AssetManager.get throws.
     */
    public TextureAtlas getNativeLanguageMenuAtlas() {
        return assets.get("image-atlases/nativelanguagemenu.atlas", TextureAtlas.class);
    }

    /**
     * Screens are hidden and disposed before the skin, fonts and asset manager. Afterwards
     * screens and assets are null.
     */
    @Override
    public void dispose() {
        if (activeScreen != null) {
            activeScreen.hide();
        }
        // Disposes every non-null slot, the active screen included, since it also sits in its
        // slot.
        for (Screen s : screens) {
            if (s != null) {
                s.dispose();
            }
        }

        screens.clear();
        screens = null;

        if (skin != null) {
            skin.dispose();
        }
        skin = null;

        if (normalFont != null) {
            normalFont.dispose();
        }
        normalFont = null;

        if (bigFont != null) {
            bigFont.dispose();
        }
        bigFont = null;

        if (defaultFont != null) {
            defaultFont.dispose();
        }
        defaultFont = null;
        if (equalFont != null) equalFont.dispose();
        if (smallFont != null) smallFont.dispose();
        if (profilerFont != null) profilerFont.dispose();
        // The sounds and the native manager are created in create, so dispose needs create to have
        // run.
        clickSound.dispose();
        errorSound.dispose();
        correctSound.dispose();
        applauseSound.dispose();
        nativeManager.dispose();
        // Called last, so assets the screens still use are released only after the screens
        // themselves.
        disposeAssets();
    }

    public TextureAtlas getPreferencesAtlas() {
        return assets.get("image-atlases/preferences.atlas", TextureAtlas.class);
    }

    public TextureAtlas getDialogAtlas() {
        return assets.get("image-atlases/dialog.atlas", TextureAtlas.class);
    }

    public TextureAtlas getDialogCharactersAtlas() {
        return assets.get("image-atlases/dialog-characters.pack", TextureAtlas.class);
    }

    public TextureAtlas getPagesInfoAtlas() {
        return assets.get("image-atlases/pages-info", TextureAtlas.class);
    }

    public TextureAtlas getLessonMenuAtlas() {
        return assets.get("image-atlases/lessonmenu.atlas", TextureAtlas.class);
    }

    public TextureAtlas getActivityMenuAtlas() {
        return assets.get("image-atlases/activitymenu.atlas", TextureAtlas.class);
    }

    public Model getCarModel() {
        return assets.get("image-atlases/car.g3db", Model.class);
    }

    /**
     * Makes one ModelInstance for each node of the characters model, built from that node's id;
     * slot x holds node x, and the array has three slots.
     */
    public ModelInstance[] getCharacterInstances() {
        Model model = assets.get("image-atlases/characters.g3db", Model.class);
        ModelInstance[] models = new ModelInstance[3];
        for (int x = 0; x < model.nodes.size; x++) {
            String id = model.nodes.get(x).id;
            models[x] = new ModelInstance(model, id);
        }
        return models;
    }

    public Model getBuildingsModel() {

        return assets.get("image-atlases/buildings.g3db", Model.class);
    }

    public Model getMaleModel() {
        return assets.get("image-atlases/main_man.g3db", Model.class);

    }

    public Model getFemaleModel() {
        return assets.get("image-atlases/main_woman.g3db", Model.class);

    }

    public NativeManager getNativeManager() {
        return nativeManager;
    }

    @Override
    public void pause() {
        if (activeScreen != null) {
            activeScreen.pause();
        }
    }

    public ConfigLoader getConfigLoader() {
        return this.configLoader;
    }

    /**
     * Appends one null slot for each ScreenType value, so a slot's index equals its type's
     * ordinal. An existing list is kept and extended.
     */
    public void initScreens() {
        if (screens == null) {
            screens = new ArrayList<Screen>();

        }
        // One slot per screen type, filled lazily
        for (ScreenType screenType : ScreenType.values()) {
            screens.add(null);
        }
    }

    @Override
    public void render() {
        // The previous screen is drawn first and the active screen on top of it, and only in the
        // non-animated mode while the previous screen has not been hidden.
        if (previousScreen != null && !previousScreen.wasHidden && !animatedTransition) {
            previousScreen.render(Gdx.graphics.getDeltaTime());
        }


        if (activeScreen != null) {
            activeScreen.render(Gdx.graphics.getDeltaTime());


            // The countdown runs only while all three flags hold.
            if (keepLoading && loadingScreenPending && showingLoading) {
                // With the countdown at 3, the first three frames lower it to 2, 1 and 0; the
                // fourth frame finds 0, starts the transition out and clears both flags.
                if (frameCountdown <= 0) {
                    activeScreen.startTransitionOut();
                    loadingScreenPending = false;
                    showingLoading = false;
                }
                --frameCountdown;
            }
        }

        // The back action fires once the back key is released
        boolean backKeyDown = Gdx.input.isKeyPressed(Input.Keys.BACK);
        // The press is accepted only while all queued assets are loaded and no transition is
        // running. Because of short-circuiting, assets.update only advances loading here while
        // the key is held.
        if (backKeyDown && assets.update() && !transitioning) {
            // exitRequested stays set until loadMenuAssets clears it.
            backPressed = true;
            backPending = true;
            exitRequested = true;
        } else {
            backPressed = false;
        }
        // Fires on the first frame after a release: the frame the key is down sets backPending,
        // and the frame it is up runs handleBackKey once and clears backPending.
        if (!backPressed && backPending) {
            handleBackKey();
            backPending = false;
        }
    }

    @Override
    public void resize(int width, int height) {
        if (activeScreen != null) {
            activeScreen.resize(width, height);
        }
        if (activeScreen == null) {
            activeScreen = new SplashScreen(this);
            activeScreen.show();
        }
    }

    @Override
    public void resume() {
        if (activeScreen != null) {
            activeScreen.resume();
        }
    }

    /**
     * This only queues the menu atlases that are not yet loaded. They finish through
     * assets.update in render or through finishLoading in loadScreen. It also clears
     * exitRequested.
     */
    public void loadMenuAssets() {
        this.exitRequested = false;
        if (!assets.isLoaded("image-atlases/activitymenu.atlas")) {
            assets.load("image-atlases/activitymenu.atlas", TextureAtlas.class);
        }
        if (!assets.isLoaded("image-atlases/preferences.atlas")) {
            assets.load("image-atlases/preferences.atlas", TextureAtlas.class);
        }
        if (!assets.isLoaded("image-atlases/lessonmenu.atlas")) {
            assets.load("image-atlases/lessonmenu.atlas", TextureAtlas.class);
        }
        if (!assets.isLoaded("image-atlases/nativelanguagemenu.atlas")) {
            assets.load("image-atlases/nativelanguagemenu.atlas", TextureAtlas.class);
        }

    }

    /**
     * Queues the eight game assets every time it is called; they load through assets.update in
     * render or finishLoading in loadScreen.
     */
    public void loadGameAssets() {
        assets.load("image-atlases/pages-info", TextureAtlas.class);
        assets.load("image-atlases/dialog.atlas", TextureAtlas.class);
        assets.load("image-atlases/dialog-characters.pack", TextureAtlas.class);
        assets.load("image-atlases/car.g3db", Model.class);
        assets.load("image-atlases/characters.g3db", Model.class);
        assets.load("image-atlases/buildings.g3db", Model.class);
        assets.load("image-atlases/main_man.g3db", Model.class);
        assets.load("image-atlases/main_woman.g3db", Model.class);
    }

    /**
     * Completes an animated switch: the queued screen is shown, sized and made active, linked to
     * the outgoing screen as its parent, and the outgoing screen is hidden and dropped. setScreen
     * sets queuedScreen only while previousScreen is non-null.
     */
    public void restorePreviousScreen() {
        if (queuedScreen != null) {
            queuedScreen.show();
            queuedScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            activeScreen = queuedScreen;
            activeScreen.parentScreen = previousScreen;
            previousScreen.hide();
            previousScreen = null;

        }
    }

    /**
     * Unloads every asset, disposes the manager and sets it to null; the asset accessors cannot be
     * used afterwards, and create builds a new manager if it runs again.
     */
    public void disposeAssets() {
        assets.clear();
        assets.dispose();
        assets = null;
    }

    /**
     * The title is the native extension from the native manager's settings, so it needs create to
     * have run.
     */
    @Override
    public String getTitle() {
        return nativeManager.getSettings().getNativeExtension();
    }
}
