/*
 * Runs the driving level: it builds a zero-gravity Box2D world and collision bodies from a tiled
 * map, creates character, building and car actors, and each frame steps physics, moves the camera
 * after the player body and draws a sky band, the map, the 3D scene and the HUD. The constructor
 * sets up shared objects and marks every path blocked. render waits for the asset manager, starts
 * one LoadFinishTask thread, and on the first world frame builds the HUD and label decals.
 * enterLevel loads the current task and localization and registers input, and updateTaskLabels
 * then picks the active character or building and the route signs. hide and pause save the player
 * pose to the profile, and hide also tears down the level's bodies and models.
 */
package com.jalrelix.onee.chooseimage;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad.TouchpadStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.PooledLinkedList;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.car.BuildingSprite;
import com.jalrelix.onee.car.CarSprite;
import com.jalrelix.onee.car.GameStage;
import com.jalrelix.onee.car.Pointer;
import com.jalrelix.onee.car.RouteSign;
import com.jalrelix.onee.domain.Building;
import com.jalrelix.onee.domain.ConfigApp;
import com.jalrelix.onee.domain.Lesson.Task;
import com.jalrelix.onee.domain.Navigation.Route;
import com.jalrelix.onee.domain.Navigation.Route.Itinerary;
import com.jalrelix.onee.domain.PathWay;
import com.jalrelix.onee.game.BodyTweenAccessor;
import com.jalrelix.onee.game.ContactHandler;
import com.jalrelix.onee.game.LessonBundle;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.game.TiledLevel;
import com.jalrelix.onee.ui.ScreenType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.PropertyResourceBundle;
import java.util.Random;
import java.util.ResourceBundle;

public class GameScreen extends BaseScreen {

	public Image loadingSpinner;	
	public Image loadingLogo;
	public Label loadingLabel;
	public Image fadeImage;
    
	private Body playerBody;
	CarSprite player;
	/**
	 * Angle in degrees from the player to the current target, refreshed each frame while
	 * updateTask is set.
	 */
	private float directionAngle;
	/**
	 * Set for CHOOSE tasks; render then shows the task name in the header every frame.
	 */
	private boolean carousel;
	private Image arrowImage;
	private Table mapTable;
	private Image targetImage;
	private int levelId;

	/**
	 * Index into tasks; a value at or past tasks.size() means every task is done.
	 */
	int taskIndex;

	private Model model;

	private ModelInstance[] characterInstances;

	private Model mapModel;

	private FrameBuffer labelBuffer;

	Array<Pointer> characterActors;

	Array<BuildingSprite> buildingActors;

	private FileHandle lessonsFile;
	private FileHandle labelsFile;
	private FileHandle stringsFile;

	ResourceBundle messages;

	private ResourceBundle foreignBundle;

	private ResourceBundle nativeBundle;

	private Pointer activeCharacter;

	private BuildingSprite activeBuilding;

	/**
	 * Seconds since the loading spinner last turned.
	 */
	private float counter;

	private Thread loadingThread;
	/**
	 * Set once the loader thread has been started, so it is started only once.
	 */
	boolean initDone;
	private TextureRegion buildingLabels;

	private TextureRegion fadeRegion;

	ArrayList<Task> tasks;
	private TiledLevel tileMap;
	private BodyTweenAccessor accessor;
	private Random random;
	String characterName;
	String buildingName;
	
	int frameCount;

	long start;

	/**
	 * Set by buildHud for DIRECTION tasks; render then updates the minimap and direction text.
	 */
	private boolean updateTask;
	/**
	 * Last direction code spoken (1 down, 2 left, 3 up, 4 right); 0 means none yet, and enterLevel
	 * resets it.
	 */
	private int oldDirection;

	/**
	 * True until prepareFirstFrame has run on the first world frame; show re-enters the level only
	 * after that.
	 */
	public boolean firstFrame;

	/**
	 * Count of building decals added to the scene since enterLevel reset it.
	 */
	private int labelCount;

	/**
	 * Frames render still waits after createSnapshotImage before it shows nextScreen.
	 */
	private int snapDelay;

	private long startTime;

	protected final StringBuilder sb;

	public boolean renderWorld;

	/**
	 * While true, the next world frame is captured as the fade image laid over the HUD.
	 */
	private boolean firstRender;

	private boolean fadeStarted;

	/**
	 * Female option as last applied to the player; show compares it with the profile.
	 */
	private boolean isGirl;

	private FrameBuffer fb;

	private AssetManager manager;

	private SpriteBatch bgBatch;

	private Texture skyTexture;

	TextureRegion skyRegion;

	private InputMultiplexer multiplexer;

	float myScale;

	/**
	 * Camera size in unscaled units, computed in the constructor.
	 */
	private int viewportWidth;

	private int viewportHeight;

	final ConfigApp cfg;

	public Stage hudStage;

	private ContactListener contactListener;

	private World world;

	private GameStage scene;

	private TaskTouchListener taskTouchListener;

	private CharacterTouchListener characterTouchListener;

	private Stage tableStage;

	private SpriteBatch labelsBatch;


	Table windowTable;

	Stack rootStack;

	private ImageButton gameMenuButton;

	private ImageButton infoButton;

	private TextButton okButton;

	private Label foreignTaskLabel;

	private Label nativeTaskLabel;

	private Label headerLabel;

	private Group groupCopy;

	Touchpad touchpad;

	/**
	 * Itinerary id to Itinerary for the current navigation task, in route order; buildItineraryMap
	 * rebuilds it.
	 */
	private OrderedMap itineraryMap;

	/**
	 * All path ways from the config; shufflePaths reorders this array in place.
	 */
	private Array paths;

	/**
	 * Route signs now in the world; their bodies are destroyed before new signs are made.
	 */
	private Array arrowActors;

	private Stack arrowStack;

	/**
	 * bodyOrigin, imagePosition and vecTransformed are reused each frame to avoid allocation;
	 * updateDirectionVector fills them.
	 */
	private Vector2 bodyOrigin;

	private Vector2 imagePosition;

	private Vector2 vecTransformed;

	public GameScreen(final MainGame g) {

		super(g);

		tileMap = new TiledLevel();

		accessor = new BodyTweenAccessor();

		random = new Random();

		characterName = "";
		buildingName = "";

		frameCount = 0;
		start = 0;

		oldDirection = 0;

		firstFrame = true;
		labelCount = 0;

		snapDelay = 0;

		startTime = System.currentTimeMillis();
		sb = new StringBuilder();

		renderWorld = false;
		firstRender = true;
		fadeStarted = false;

		// Read once here; show updates the player if the option changes later.
		isGirl = profile.getUser().isOptionSet(SettingKey.female);

		fb = new FrameBuffer(Pixmap.Format.RGB565, maxDimension, minDimension,
				false);

		manager =g.getAssets();
		g.loadGameAssets();

		bgBatch = new SpriteBatch();

		skyTexture = new Texture(Gdx.files.internal("data/clouds.png"));
		skyRegion = new TextureRegion(skyTexture, 0, 0,
				skyTexture.getWidth(), skyTexture.getHeight());

		multiplexer = new InputMultiplexer();


		// Input stays off until enterLevel installs the multiplexer.
		disableInput();

		myScale = 1.0f;

		// The camera size is given in unscaled units. For example, with maxDimension 1280 and
		// scale factor 2, viewportWidth is 640.
		viewportWidth = (int) (getMaxDimension() * (1 / getScaleFactor()));
		viewportHeight = (int) (getMinDimension() * (1 / getScaleFactor()));

		cfg = g.getConfigLoader().getConfig();
		
		hudStage = new Stage(new ScreenViewport());

		contactListener = new ContactHandler();

		// Lets Tween animate Pointer actors through the accessor; a tween can use at most 10
		// waypoints.
		Tween.registerAccessor(Pointer.class, accessor);
		Tween.setWaypointsLimit(10);
		// No gravity; the true flag lets resting bodies sleep.
		world = new World(new Vector2(0, 0), true);

		tileMap.setAssetFile("data");
		tileMap.loadMap("data/tileroad3D_new.tmx");
		tileMap.createCamera(viewportWidth, viewportHeight);
		// Collision bodies use 60 pixels per world unit, the same factor render uses to turn body
		// positions into camera pixels.
		tileMap.createBodies("data/tileCollisions_1024.txt", world, 60);

		scene = new GameStage(tileMap.getCamera(), g
				.getAssets());
		// The root group applies no transform of its own, so children draw without a batch matrix
		// push.
		scene.getRoot().setTransform(false);

		taskTouchListener = new TaskTouchListener(this);
		characterTouchListener = new CharacterTouchListener(this);



		Skin skin = super.getSkin();
		
		tableStage = new Stage();

		labelsBatch = new SpriteBatch();

		windowTable = new Table();
		rootStack = new Stack();

		hudStage.addActor(rootStack);

		gameMenuButton = new ImageButton(
				skin.get("exit-game", ImageButtonStyle.class));
		gameMenuButton.getImageCell().fill();
		infoButton = new ImageButton(
				skin.get("info", ImageButtonStyle.class));
		infoButton.getImageCell().fill();
		okButton = new TextButton(" OK ",
				getStyle("dialogBox",TextButtonStyle.class));
		// The text of both task labels is replaced by updateTaskLabels before a task is shown.
		foreignTaskLabel = new Label("Uloha:\nnajdi obchod s topankami",
				getStyle("small",LabelStyle.class));
		foreignTaskLabel.setWrap(true);
		foreignTaskLabel.setAlignment(Align.left);
		nativeTaskLabel = new Label("Uloha:\nnajdi obchod s topankami",
				getStyle("small",LabelStyle.class));
		nativeTaskLabel.setWrap(true);
		nativeTaskLabel.setAlignment(Align.left);
		headerLabel = new Label("",
				getStyle("activity",LabelStyle.class));
		headerLabel.setWrap(true);
		groupCopy = new Group();


		// Dead zone of 5 scaled units; the pad size and the knob's minimum size are scaled by the
		// same factor.
		touchpad = new Touchpad(5 * getScaleFactor(),
				skin.get("joystick2", TouchpadStyle.class));
		touchpad.setSize(touchpad.getWidth() * getScaleFactor(),
				touchpad.getHeight() * getScaleFactor());
		touchpad.getStyle().knob.setMinWidth(touchpad.getStyle().knob
				.getMinWidth() * getScaleFactor());
		touchpad.getStyle().knob.setMinHeight(touchpad.getStyle().knob
				.getMinHeight() * getScaleFactor());

		itineraryMap = new OrderedMap();

		paths = new Array();
		buildingActors = new Array();

		Iterator it = cfg.getPathWays().iterator();

		int c = 0;
		arrowActors = new Array();


		arrowStack = new Stack();

		bodyOrigin = new Vector2();
		imagePosition = new Vector2();
		vecTransformed = new Vector2();

		// every path starts blocked
		while (it.hasNext()) {
			// Each path is added and then blocked through its index c, which tracks the array
			// size.
			PathWay path = (PathWay) it.next();
			paths.add(path);
			((PathWay) paths.get(c)).setBlocked();
			c++;
		}

		// Touchpad moves, the menu and info buttons and the OK button each call back into this
		// screen.
		touchpad.addListener(new SliderChangeListener(this));
		gameMenuButton.addListener(new LevelMenuButtonListener(this,g));
		okButton.addListener(new CloseOverlayListener(this));
		infoButton.addListener(new ToggleOverlayListener(this));


	}

	/**
	 * Prepares the level on each entry. The contact listener, tasks, localization, building
	 * actors, shuffled path queue, player bundle and body, map actors, input and task labels are
	 * set up in that order, and only then renderWorld turns on.
	 */
	final void enterLevel() {

		startTime = System.currentTimeMillis();

		frameBufferStale = false;

		startTime = System.currentTimeMillis();

		world.setContactListener(contactListener);

		startTime = System.currentTimeMillis();

		wasHidden = false;

		oldDirection = 0;

		startTime = System.currentTimeMillis();

		// Tasks come from the lesson for the profile's current level id.
		tasks = cfg.getLessons().get(profile.getCurrentLevelId())
				.getTasks();

		// lessonsFile and stringsFile both read the native properties path, so messages and
		// nativeBundle are built from the same text; labelsFile reads the foreign one.
		lessonsFile = Gdx.files.internal(ScreenType.getNativePropertiesPath(profile));
		labelsFile = Gdx.files.internal(ScreenType.getForeignPropertiesPath(profile));
		stringsFile = Gdx.files.internal(ScreenType.getNativePropertiesPath(profile));
		

		startTime = System.currentTimeMillis();

		// This sets foreignBundle and nativeBundle. player.setBundle and updateTaskLabels below read
		// them, so it has to come first.
		loadLocalization(lessonsFile, labelsFile, stringsFile);

		levelId = profile.getCurrentLevelId();
		taskIndex = profile.getCurrentTask();

		startTime = System.currentTimeMillis();


		// Buildings go back into the scene unhighlighted, since hide may have left them in any
		// state.
		for (BuildingSprite buildingActor : buildingActors) {
			scene.addActor(buildingActor);
			buildingActor.unhighlight();
		}

		startTime = System.currentTimeMillis();

		// Appends every path, in a new random order, to the shared path queue that render drains.
		shufflePaths();
		
		
		scene.setCamera(tileMap.getCamera());

		startTime = System.currentTimeMillis();

		player.setBundle(foreignBundle);
		player.setScale(1.0f);

		startTime = System.currentTimeMillis();

		// The new body starts at the pose that hide or pause saved in the profile.
		playerBody = this.player.createBody(world, profile.getX(),
				profile.getY(), profile.getAngle());
		player.setLastCrossPoint(profile.getLastCrossPoint());

		startTime = System.currentTimeMillis();

		// In dev mode the player and characters are added at once; otherwise render adds them when
		// the fade-in starts.
		if (MainGame.devMode)
			addPlayerActors();

		startTime = System.currentTimeMillis();

		addMapActors();

		startTime = System.currentTimeMillis();

		if (MainGame.devMode)
			addCharacterActors();

		startTime = System.currentTimeMillis();

		labelCount = 0;

		startTime = System.currentTimeMillis();
		startTime = System.currentTimeMillis();

		// The HUD is added first, so it sees touches before the 3D scene does.
		multiplexer.addProcessor(hudStage);
		multiplexer.addProcessor(scene);

		startTime = System.currentTimeMillis();

		updateTaskLabels();

		startTime = System.currentTimeMillis();

		Gdx.input.setInputProcessor(multiplexer);

		Gdx.graphics.setContinuousRendering(true);

		profile.setInterChar(characterName);

		startTime = System.currentTimeMillis();

		// The scene batch draws through the map's rotation matrix so sprites line up with the
		// tilted map.
		scene.getRenderBatch().setTransformMatrix(tileMap.getRotationMatrix());

		startTime = System.currentTimeMillis();
		renderWorld = true;

		// renderWorld turns on only after every step above, so render never draws a half-built
		// level.
		game.keepLoading = true;

	}

	/**
	 * For each building, looks up its word in the foreign lesson file, draws it as a TextButton on
	 * the off-screen table stage into a frame buffer, cuts out the button-sized corner and makes
	 * that the building's decal. The pinned flag keeps each decal from being added twice until
	 * addMapActors clears it.
	 */
	private void renderBuildingLabels() {

		for (BuildingSprite buildingActor : buildingActors) {

			// With lesson L and foreign extension xx the path is lessons/L/xx/L_xx.properties.
			String filename = "lessons/"
					+ buildingActor.getBuilding().getBuildingType().getLesson() + "/"
					+ profile.getForeignExtension() + "/"
					+ buildingActor.getBuilding().getBuildingType().getLesson() + "_"
					+ profile.getForeignExtension() + ".properties";

			LessonBundle bundle = new LessonBundle(filename);

			String label = bundle.getWord(buildingActor.getBuilding().getBuildingType()
					.getWordPosition());

			final TextButton textButton = new TextButton(label,
					getStyle("buildingLabel",TextButtonStyle.class));

			tableStage.addActor(textButton);

			// the label is drawn off-screen and its texture handed to the building
			labelBuffer = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth(),
					Gdx.graphics.getHeight(), false);

			labelBuffer.begin();
			// The GL viewport must match the buffer, or the stage would draw at the screen's size.
			Gdx.gl20.glViewport(0, 0, labelBuffer.getWidth(), labelBuffer.getHeight());

			tableStage.act();
			tableStage.draw();

			labelBuffer.end();

			Texture labelsTexture;

			labelsTexture = labelBuffer.getColorBufferTexture();

			buildingLabels = new TextureRegion(labelsTexture, 0, 0,
					(int) textButton.getWidth(), (int) textButton.getHeight());
			// Frame buffer textures are stored upside down, so the region is flipped to read
			// upright.
			buildingLabels.flip(false, true);
			// Clearing the stage leaves only the next building's button in the next buffer.
			tableStage.clear();

			buildingActor.createDecal(buildingLabels);

			labelBuffer = null;

			if (buildingActor.getDecal() != null && !buildingActor.pinned) {
				scene.addDecal(buildingActor.getDecal());
				buildingActor.pinned = true;
				labelCount++;
			}
		}

		// Releases the frame buffers the library tracks for this application.
		FrameBuffer.clearAllFrameBuffers(Gdx.app);

	}

	/**
	 * Creates character, building and player actors. Character i takes characterInstances[i], so the
	 * instances must be at least as many as the characters and in the same order.
	 */
	final void createActors() {

		characterInstances = game.getCharacterInstances();

		atlas = game.getPagesInfoAtlas();

		characterActors = new Array();

		int i = 0;

		// Character i is paired with characterInstances[i], in config order.
		for (com.jalrelix.onee.domain.Character character : cfg.getCharacters()) {

			Pointer characterActor = Pointer.create(game, character, atlas, paths,
					characterInstances[i]);

			characterActor.setWorld(world);
			// Every character body starts at the origin with collision off; updateCharacterForTask
			// turns collision on for the active one.
			characterActor.createBody(0, 0);
			characterActor.addListener(characterTouchListener);
			characterActor.disableCollision();

			characterActor.setScale(1.0f);
			characterActors.add(characterActor);
			i++;

		}

		mapModel = game.getBuildingsModel();

		atlas = game.getPagesInfoAtlas();
		int j = 0;

		for (Building b : cfg.getBuildings()) {

			BuildingSprite buildingActor = BuildingSprite
					.create(game, b, atlas, buildingName, mapModel);
			buildingActor.setWorld(world);
			buildingActor.createBody();
			buildingActor.setGameContext(game);
			buildingActor.addListener(taskTouchListener);

			buildingActors.add(buildingActor);
			j++;
		}

		atlas = game.getPagesInfoAtlas();


		model = game.getCarModel();
		
		// foreignBundle is whatever loadLocalization last set. enterLevel later calls
		// player.setBundle with the current bundle.
		player = CarSprite.create(game, atlas, headerLabel,
				foreignBundle, model);
	}


    /**
     * Stores the path id on the dialog screen, creating that screen first if the game has none
     * yet.
     */
    void setDialogPath(int pathId){
        LessonScreen dialogScreen = (LessonScreen) game.getScreen(ScreenType.DialogScreen);

        if (dialogScreen == null) {
            dialogScreen = (LessonScreen) game.createScreen(ScreenType.DialogScreen);
        }
        dialogScreen.characterPath = pathId;
    }

	/**
	 * Runs once, on the first world frame, since it clears firstFrame.
	 */
	private void prepareFirstFrame() {

		buildHud();

		player.loadSounds();

		renderBuildingLabels();
		firstFrame = false;
	}

	/**
	 * Adds the player actor and whichever of its body and detail models exist.
	 */
	private void addPlayerActors() {
		player.setTouchpad(touchpad);
		scene.addActor(player);

		ModelInstance playerBodyInstance = player.getBodyModel();
		if (playerBodyInstance != null)
			scene.addModel(playerBodyInstance);
		ModelInstance playerDetailsInstance = player.getCurrentModel();
		if (playerDetailsInstance != null)
			scene.addModel(playerDetailsInstance);

	}

	private void addMapActors() {

		// The whole map is one model scaled 80 times on every axis at the origin.
		ModelInstance mainInstance = new ModelInstance(mapModel);

		mainInstance.transform.scale(80f, 80f, 80f);
		mainInstance.transform.setTranslation(0f, 0f, -0f);

		scene.addModel(mainInstance);

		for (BuildingSprite buildingActor : buildingActors) {
			scene.addActor(buildingActor);
			// Unpinning lets renderBuildingLabels add each decal to the scene again.
			buildingActor.pinned = false;

		}
	}

	private void addCharacterActors() {
		for (Pointer characterActor : characterActors) {

			scene.addActor(characterActor);

			ModelInstance characterModel = characterActor.getModel();

			if (characterModel != null)
				scene.addModel(characterModel);

		}
	}

	/**
	 * Draws the map, scene and HUD once into a new full-size RGB565 buffer and returns its flipped
	 * texture.
	 */
	@Override
	public TextureRegion renderToTexture(float delta) {

		scene.act(delta);
		FrameBuffer snapshot = new FrameBuffer(Pixmap.Format.RGB565,
				maxDimension, minDimension, false);

		snapshot.begin();

		tileMap.render();
		scene.draw();

		hudStage.draw();

		snapshot.end();

		this.frameBufferStale = false;

		TextureRegion region = new TextureRegion(snapshot.getColorBufferTexture());
		region.flip(false, true);
		return region;

	}

	/**
	 * Draws the sky, map, scene and, if overlayVisible, the HUD into a new RGB888 buffer three
	 * times with a fresh camera each pass, so the scene acts four times with the same delta. The
	 * result is flipped because frame buffer textures are upside down.
	 */
	public TextureRegion renderSnapshot(float delta, boolean overlayVisible) {

		scene.act(delta);
		FrameBuffer snapshot = new FrameBuffer(Pixmap.Format.RGB888,
				maxDimension, minDimension, false);

		snapshot.begin();

		int i = 0;
		while (i < 3) {
			tileMap.getCamera().update();
			i++;
			Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
			Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			bgBatch.begin();
			// The sky fills the upper half of the screen; with minDimension 720 it is drawn at y
			// 360 with height 360.
			bgBatch.draw(skyRegion, 0, minDimension - minDimension / 2,
					maxDimension, minDimension / 2);
			bgBatch.end();

			tileMap.render();
			scene.act(delta);
			scene.draw();
			if (overlayVisible) {
				hudStage.draw();
			}

		}
		snapshot.end();

		this.frameBufferStale = false;

		TextureRegion region = new TextureRegion(
				snapshot.getColorBufferTexture());
		region.flip(false, true);
		return region;
	}

	/**
	 * Captures the current back buffer into snapshotImage, reusing the image if one exists.
	 */
	@Override
	public Image createSnapshotImage() {

		TextureRegion frame = ScreenUtils.getFrameBufferTexture();

		if (snapshotImage == null) {
			snapshotImage = new Image(frame);
		} else {
			snapshotImage.setDrawable(new TextureRegionDrawable(frame));
		}

		// With a delay of 3, render counts 3 to 2 to 1 to 0 on three frames and switches screens
		// on the fourth.
		snapDelay = 3;
		this.frameBufferStale = true;

		return snapshotImage;
	}

	/**
	 * Reads the value's characters back as ISO-8859-1 bytes and decodes those bytes as UTF-8, so a
	 * UTF-8 file read as Latin-1 comes out right; for example the two chars Ã and © become é. A
	 * missing key throws MissingResourceException, and only an unsupported encoding is caught,
	 * which returns an empty string.
	 */
	public String getLocalizedString(ResourceBundle bundle, String resKey) {

		String utf8String;
		try {
			byte[] latin1 = bundle.getString(resKey).getBytes("ISO-8859-1");
			utf8String = new String(latin1, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			Gdx.app.error(MainGame.TAG, "Unable to get resource for resKey="
					+ resKey, e);
			utf8String = "";
		}

		return utf8String;

	}

	/**
	 * Builds messages, foreignBundle and nativeBundle from three property files. If reading fails,
	 * the error is logged and fields not yet reached keep their earlier values.
	 */
	public void loadLocalization(FileHandle lessonsFile, FileHandle labelsFile,
			FileHandle stringsFile) {

		try {

			String lessonsRaw = lessonsFile.readString().trim();
			String labelsRaw = labelsFile.readString().trim();
			String stringsRaw = stringsFile.readString().trim();

			// each file may be stored either as plain text or Base64-encoded
			String lessonsText = lessonsRaw.matches("^[A-Za-z0-9/+=]+$") ? Base64Coder
					.decodeString(lessonsRaw) : lessonsRaw;

				String labelsText = "";

				if (labelsRaw.matches("^[A-Za-z0-9/+=]+$")) {
					labelsText = Base64Coder.decodeString(labelsRaw);
				}else{
					labelsText = labelsRaw;
				}

			String stringsText = "";

			if (stringsRaw.matches("^[A-Za-z0-9/+=]+$")) {
				stringsText = Base64Coder.decodeString(stringsRaw);
			} else {
				stringsText = stringsRaw;
			}

			messages = new PropertyResourceBundle(new ByteArrayInputStream(
					lessonsText.getBytes("UTF-8")));

			foreignBundle = new ParentLinkedBundle(this, new ByteArrayInputStream(labelsText.getBytes("UTF-8")));

			nativeBundle = new FallbackParentBundle(this, new ByteArrayInputStream(stringsText.getBytes("UTF-8")));

		} catch (IOException e) {
			Gdx.app.error(MainGame.TAG, "Unable to load property file", e);
		}

	}

	/**
	 * Returns the angle in degrees, 0 up to 360, counterclockwise from the x axis, of the vector
	 * from the player to the image; a target straight above gives 90.
	 */
	public float angleToImage(Image image) {
		Vector2 playerPosition = new Vector2();
		Vector2 targetPosition = new Vector2();

		playerPosition.set(player.getX(), player.getY());
		targetPosition.set(image.getX(), image.getY());

		return targetPosition.sub(playerPosition).angle();
	}

	@Override
	public void onEnter() {
		this.profile.getLevelSettings().resetCharacter(profile.getCurrentLevelId());
        this.profile.getDialogDealer().resetSlot(profile.getCurrentLevelId());

	}

	/**
	 * Maps an angle to a direction code and writes it to the header: 1 down, 2 left, 3 up, 4
	 * right. For example 250 falls in 225 to 315 and gives down. The exact values 0, 45, 135, 225
	 * and 315 match no range, so direction stays 0 and the header is left as it was.
	 */
	public void updateDirection(float arrowAngle) {

		int direction = 0;

		if ((arrowAngle < -45 && arrowAngle > -135)
				|| (arrowAngle > 225 && arrowAngle < 315)) {

			direction = 1;

			headerLabel.setText(getLocalizedString(foreignBundle, "DIRECTION") + ": \n"
					+ getLocalizedString(foreignBundle, "DIRECTION_DOWN"));

		} else if ((arrowAngle < -135 && arrowAngle > -225)
				|| (arrowAngle > 135 && arrowAngle < 225)) {

			direction = 2;

			headerLabel.setText(getLocalizedString(foreignBundle, "DIRECTION") + ": \n"
					+ getLocalizedString(foreignBundle, "DIRECTION_LEFT"));

		} else if ((arrowAngle < -225 && arrowAngle > -315)
				|| (arrowAngle > 45 && arrowAngle < 135)) {

			direction = 3;

			headerLabel.setText(getLocalizedString(foreignBundle, "DIRECTION") + ": \n"
					+ getLocalizedString(foreignBundle, "DIRECTION_UP"));

		} else if ((arrowAngle < -315 && arrowAngle > -360)
				|| (arrowAngle < 0 && arrowAngle > -45)
				|| (arrowAngle > 0 && arrowAngle < 45)
				|| (arrowAngle > 315 && arrowAngle < 360)) {

			direction = 4;

			headerLabel.setText(getLocalizedString(foreignBundle, "DIRECTION") + ": \n"
					+ getLocalizedString(foreignBundle, "DIRECTION_RIGHT"));

		}

		// the direction is only announced when it changes
		if (!this.player.isFinished()) {
			// Code 0 is stored but has no case, so nothing is spoken, and the next real direction
			// is spoken again.
			if (MainGame.speechReady && oldDirection != direction) {

				oldDirection = direction;

				switch (direction) {
				case 1:
					game.getNativeManager().speak(getLocalizedString(foreignBundle,"DIRECTION_DOWN"));
					break;
				case 2:
					game.getNativeManager().speak(getLocalizedString(foreignBundle,"DIRECTION_LEFT"));
					break;
				case 3:
					game.getNativeManager().speak(getLocalizedString(foreignBundle,"DIRECTION_UP"));
					break;
				case 4:
					game.getNativeManager().speak(getLocalizedString(foreignBundle,"DIRECTION_RIGHT"));
					break;
				}

			}
		}

	}

	/**
	 * Afterwards bodyOrigin holds the player position, and both imagePosition and vecTransformed
	 * hold target minus player, because sub changes imagePosition in place.
	 */
	public void updateDirectionVector(Image image) {

		bodyOrigin.set(player.getX(), player.getY());

		imagePosition.set(image.getX(), image.getY());

		vecTransformed.set(imagePosition.sub(bodyOrigin));

	}

	/**
	 * Frees the map renderer, horn sounds, sky texture, loading images, stages, batches and the
	 * screen-sized buffer.
	 */
	@Override
	public void dispose() {
		tileMap.disposeRenderer();
		super.dispose();

		for (BuildingSprite buildingActor : buildingActors) {
			if (buildingActor.getHornSound() != null) {
				buildingActor.getHornSound().dispose();
			}
		}


		if (characterActors != null) {
			for (Pointer characterActor : characterActors) {
				if (characterActor.getHorn() != null) {
				characterActor.getHorn().dispose();
				}
			}
		}

		if (skyTexture != null) {
			skyTexture.dispose();
		}

		ScreenType.disposeImage(loadingSpinner);
		ScreenType.disposeImage(loadingLogo);

		scene.dispose();
		hudStage.dispose();
		tableStage.dispose();
		bgBatch.dispose();
		labelsBatch.dispose();
		fb.dispose();

	}

	@Override
	public void hide() {

		renderWorld = false;
		wasHidden = true;

		// Saves the body pose and interaction character so enterLevel can rebuild the player where
		// it stopped.
		profile.setX(player.getBodyX());
		profile.setY(player.getBodyY());
		profile.setAngle(player.getHeading());
		profile.setInterChar(characterName);

		// Signs belong to the current route, so their bodies go and buildCrossPointQueue makes new
		// ones.
		for (RouteSign arrowActor : (Iterable<RouteSign>) arrowActors) {

			world.destroyBody(arrowActor.getBody());
			arrowActor.remove();

		}
		arrowActors.clear();

		// enterLevel builds a new player body, so this one goes with the level.
		world.destroyBody(playerBody);

		headerLabel.setText("");

		scene.disposeModels();

		if (buildingActors != null) {
			for (BuildingSprite buildingActor : buildingActors) {
				buildingActor.unhighlight();
			}
		}

		// Characters stop, lose collision and drop their models, ready for the next task
		// selection.
		if (characterActors != null) {
			for (Pointer characterActor : characterActors) {
				characterActor.stop();
				characterActor.disableCollision();
				scene.removeModel(characterActor.getModel());
			}
		}

		scene.removeModel(player.getBodyModel());
		scene.removeModel(player.getCurrentModel());

		if (player.getMusic() != null)
			player.getMusic().dispose();

		player.disposeSounds();
		if (activeBuilding != null)
			activeBuilding = null;
		if (activeCharacter != null)
			activeCharacter = null;

		// Removing both processors keeps the next enterLevel from adding them twice.
		multiplexer.removeProcessor(scene);
		multiplexer.removeProcessor(hudStage);

		super.hide();

	}

	@Override
	public Stage getSecondaryStage() {
		return hudStage;
	}

	public boolean allTasksDone() {
		// True once taskIndex reaches the task count, so an empty task list counts as done.
		return taskIndex >= tasks.size();
	}

	/**
	 * Refreshes everything tied to the current task and resets the player; enterLevel calls it
	 * after the bundles are loaded.
	 */
	public void updateTaskLabels() {

		// Runs first to set characterName, activeCharacter and activeBuilding for the current task.
		updateCharacterForTask();
		updateBuildingForTask();

		// The task text changes only when the profile marks the previous task finished; otherwise
		// the labels keep their text.
		if (!allTasksDone() && profile.isTaskFinished) {
			foreignTaskLabel.setText(getLocalizedString(foreignBundle, "TASK")
					+ ":\n"
					+ getLocalizedString(foreignBundle,
							tasks.get(taskIndex).getTaskName()));
			nativeTaskLabel.setText(getLocalizedString(nativeBundle, "TASK")
					+ ":\n"
					+ getLocalizedString(nativeBundle,
							tasks.get(taskIndex).getTaskName()));
		} else if (allTasksDone()) {
			foreignTaskLabel.setText(getLocalizedString(foreignBundle, "TASK_FINISH"));
			nativeTaskLabel.setText(getLocalizedString(nativeBundle, "TASK_FINISH"));
		}

		// The itinerary map must be rebuilt before buildCrossPointQueue, which creates signs from
		// itineraryMap.
		cfg.setCurrentItinerary(buildItineraryMap());

		// Only NAVIGATION tasks get a new cross point queue; other tasks keep the config's
		// previous queue.
		if (taskIndex < tasks.size()) {

			if (tasks.get(taskIndex).getTaskType().equals(
					"NAVIGATION")) {

				cfg.setCrossPointQueue(buildCrossPointQueue());

			}
		}
		
		player.setTouchpad(touchpad);
		// The player is set up again and its body synced after each task change.
		player.setup();
		player.syncBody();

		player.setLastCrossPoint(profile.getLastCrossPoint());

	}

	@Override
	public void pause() {

		super.pause();

		profile.setX(player.getBodyX());
		profile.setY(player.getBodyY());
		profile.setAngle(player.getHeading());
		profile.setInterChar(characterName);

	}

	/**
	 * Rebuilds the HUD tree. rootStack holds the HUD table and, after a finished task, the task
	 * window; the table's first row has the info button, header and menu button, and its second
	 * row has the touchpad. DIRECTION tasks also get a minimap, and updateTask and carousel are
	 * reset from the task type.
	 */
	public void buildHud() {

		Table table = new Table();
		Table labelTable = new Table();

		Window window = new Window("", getStyle("modalDlg",WindowStyle.class));

		Table modalTable = new Table();
		Table hudTable = new Table();

		table.clear();
		hudTable.clear();
		modalTable.clear();
		window.clear();
		labelTable.clear();
		rootStack.clear();
		windowTable.clear();
		arrowStack.clear();

		rootStack.setFillParent(true);

		window.add(foreignTaskLabel).width(300 * getScaleFactor()).expand().pad(4);
		window.row();
		window.add(nativeTaskLabel).width(300 * getScaleFactor()).pad(4);
		window.row();
		window.add(okButton).align(Align.center);

		windowTable.add(window);
		
			foreignTaskLabel.setColor(Color.WHITE);
			nativeTaskLabel.setColor(Color.BLACK);

		rootStack.add(hudTable);

		// The task window appears only when the profile marks the task finished.
		if (profile.isTaskFinished)
			rootStack.add(windowTable);

		// The window slides to 0,0 while fading in over 0.25 seconds.
		windowTable.addAction(Actions.parallel(Actions.moveTo(0, 0), Actions.fadeIn(0.25f)));

		labelTable
				.setBackground(getStyle("header",TextButtonStyle.class).up);
		// Both corner buttons are buttonSize minus twice the margin on each side.
		hudTable.add(infoButton)
				.width(LayoutScreen.buttonSize - (LayoutScreen.margin * 2))
				.height(LayoutScreen.buttonSize - (LayoutScreen.margin * 2))
				.top();
		// The header row is 16 percent of the short screen side tall.
		hudTable.add(table).expand().top()
				.height(getMinDimension() * 0.16f);
		hudTable.add(gameMenuButton)
				.width(LayoutScreen.buttonSize - (LayoutScreen.margin * 2))
				.height(LayoutScreen.buttonSize - (LayoutScreen.margin * 2))
				.top();
		hudTable.row();
		// Left-handed players get the touchpad on the left; everyone else gets it on the right.
		if (profile.getUser().isOptionSet(SettingKey.lefthanded))
			hudTable
					.add(touchpad)
					.colspan(3)
					.left()
					.pad(5 * getScaleFactor())
					.width((touchpad.getStyle().background.getMinWidth() * getScaleFactor()))
					.height(touchpad.getStyle().background.getMinHeight() * getScaleFactor());
		else
			hudTable
					.add(touchpad)
					.colspan(3)
					.right()
					.pad(5 * getScaleFactor())
					.width(touchpad.getStyle().background.getMinWidth() * getScaleFactor())
					.height(touchpad.getStyle().background.getMinHeight() * getScaleFactor());

		targetImage = new Image(atlas
				.findRegion("small-target"));

		arrowImage = new Image(atlas
				.findRegion("small-arrow"));
		Image carImage = new Image(atlas
				.findRegion("small-map"));

		Table arrowTable = new Table();
		Table targetTable = new Table();
		Table carTable = new Table();

		mapTable = new Table();

		targetTable.add(targetImage).size(targetImage.getWidth() * getScaleFactor(),
				targetImage.getHeight() * getScaleFactor());
		carTable.add(carImage).size(carImage.getWidth() * getScaleFactor(),carImage.getHeight() * getScaleFactor());
		arrowTable.add(arrowImage).size(arrowImage.getWidth() * getScaleFactor(),
				arrowImage.getHeight() * getScaleFactor());

		mapTable.add(arrowTable);
		// The car map, target marker and arrow table are stacked in that order, so the arrow draws
		// on top.
		arrowStack.add(carTable);
		arrowStack.add(targetTable);
		arrowStack.add(mapTable);

		table.add(labelTable).expand().fill();

		labelTable.add(headerLabel).center().prefWidth(getMaxDimension())
				.prefHeight(getMinDimension() * 0.15f).padLeft(2).padRight(2);

		updateTask = false;
		carousel = false;

		// Only DIRECTION tasks get the minimap next to the header.
		if (!allTasksDone()
				&& tasks.get(taskIndex).getTaskType().equals(
						"DIRECTION")) {
			updateTask = true;

			labelTable
					.add(arrowStack)
					.expand()
					.left()
					.size(carImage.getWidth() * getScaleFactor(), carImage.getHeight() * getScaleFactor()).padRight(
							3);
		} else if (!allTasksDone()
				&& tasks.get(taskIndex).getTaskType()
						.equals("CHOOSE")) {
			carousel = true;
		}

		headerLabel.setAlignment(Align.center);
		headerLabel.setColor(Color.WHITE);

	}

	/**
	 * Shuffles paths in place, then appends every path to the shared queue, so calling it while
	 * the queue is not empty adds each path again.
	 */
	public void shufflePaths() {

		paths.shuffle();

		for (PathWay path : (Iterable<PathWay>) paths) {
			PathWay.PathWayQueue.add(path);
		}

	}

	@Override
	public void render(float delta) {

		// The world branch waits until every queued asset has loaded; the loading spinner below
		// runs on every frame.
		if (manager.update()) {

			if (!renderWorld && !initDone) {

				// Set before the start, so later frames do not start another loader thread.
				initDone = true;
				loadingThread = new Thread(new LoadFinishTask(this));
				loadingThread.start();
			}
			

			if (renderWorld) {
				// While the overlay is open, no part of the world branch runs.
				if (!this.overlayOpen) {


				// Starts one frame after the first-render snapshot. Player and characters appear
				// under the still image, which fades out over 0.5 seconds and is then removed.
				if (fadeImage != null && !firstRender && !fadeStarted) {
					addPlayerActors();
					addCharacterActors();
					fadeImage.addAction(Actions.sequence(
							Actions.fadeOut(0.5f),
							Actions.run(new RemoveActorTask(this))));
					fadeStarted = true;

				}

				if (firstFrame) {
					prepareFirstFrame();
				}

				if (!paused) {
					startTime = System.currentTimeMillis();

					// Physics steps with the graphics delta time, 3 velocity and 3 position
					// iterations.
					world.step(Gdx.app.getGraphics().getDeltaTime(), 3, 3);
				}

				startTime = System.currentTimeMillis();
				Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
				bgBatch.begin();
				bgBatch.draw(skyRegion, 0, minDimension
						- minDimension / 2, maxDimension, minDimension / 2);
				bgBatch.end();


				startTime = System.currentTimeMillis();

				// the camera follows the player but stays within the map edges
				if (playerBody.getPosition().x * 60 < (getMaxDimension() / 2 - 150)
						* (1 / getScaleFactor()))
					tileMap.getCamera().position.x = (getMaxDimension() / 2 - 150)
							* (1 / getScaleFactor());
				else
					tileMap.getCamera().position.x = playerBody.getPosition().x * 60;

				// With maxDimension 1280 and scale 2 the margin is (640 - 150) * 0.5 = 245, so the
				// camera x stays between 245 and the map width minus 245.
				if (playerBody.getPosition().x * 60 >= tileMap.getPixelWidth()
						- (getMaxDimension() / 2 - 150)
						* (1 / getScaleFactor()))
					tileMap.getCamera().position.x = tileMap.getPixelWidth()
							- (getMaxDimension() / 2 - 150)
							* (1 / getScaleFactor());
				// Height falls as the player moves up: y 2 gives 130 - (120 - 30) = 40, and any
				// negative y gives 130.
				if (playerBody.getPosition().y * 60 < 0)
					tileMap.getCamera().position.z = 130;
				else
					tileMap.getCamera().position.z = 130 - (playerBody.getPosition().y * 60 - 30);

				startTime = System.currentTimeMillis();

				tileMap.getCamera().update();
				tileMap.render();

				startTime = System.currentTimeMillis();

				if (!paused) {
					// Each frame, at most one queued path is handled. If the current task bans it,
					// it is unblocked and dropped. Otherwise the next waiting character is sent
					// along it with a duration from 5 to 14. An empty path queue is refilled by shuffling.
					if (Pointer.queue.peek() != null) {
						if (PathWay.PathWayQueue.peek() != null) {

							// Passes whenever all tasks are done or the current task exists.
							if (taskIndex >= tasks.size() || tasks.get(taskIndex) != null) {

								if (taskIndex < tasks.size() && tasks.get(taskIndex).getBannedPath() != null
										&& tasks.get(taskIndex)
												.getBannedPath()
												.indexOf(
														String
																.valueOf(((PathWay) PathWay.PathWayQueue
																		.peek())
																		.getId())) > -1) {

									((PathWay) PathWay.PathWayQueue.peek())
											.setUnBlocked();
									// The banned path is unblocked and dropped while the waiting
									// character stays queued for the next frame.
									PathWay.PathWayQueue.remove();
								}

								else {

									Pointer walker = (Pointer) Pointer.queue.poll();

									int duration = random.nextInt(10) + 5;

									walker.animateAlong(
											(PathWay) PathWay.PathWayQueue.poll(), duration,
											true);

								}
							}

						}

						else
							shufflePaths();
					}

					// The scene acts only when not paused, but it is drawn on every world frame.
					scene.act(delta);
				}
				scene.draw();

				startTime = System.currentTimeMillis();

				if (updateTask) {
					// The target is the active building if one is set, otherwise the active
					// character.
					directionAngle = angleToImage(activeBuilding == null?activeCharacter:activeBuilding);
					updateDirectionVector(activeBuilding == null?activeCharacter:activeBuilding);

					// The minimap shows the town's collision map, which starts at world x 512, at 1/8
					// scale, so both markers lose 64 in x. The arrow's table is centred in the
					// 128 x 64 stack, which its (-64 + 6, -32 + 6) undoes. For example, with scale 1,
					// a player at (800, 400) puts the arrow at (800*0.125 - 64 - 64 + 6, 400*0.125
					// - 32 + 6) = (-22, 24) in its table, (36, 50) on the map. A target at
					// (1000, 400) puts its marker at (58, 47).
					arrowImage.addAction(Actions.moveTo(
							bodyOrigin.x * 0.125f * getScaleFactor() - 64 * getScaleFactor() - 64 * getScaleFactor() + 6 * getScaleFactor(),
							bodyOrigin.y * 0.125f * getScaleFactor() - 32 * getScaleFactor() + 6 * getScaleFactor()));
					targetImage
							.addAction(Actions.moveTo(
									(bodyOrigin.x + imagePosition.x)* 0.125f * getScaleFactor() - 64 * getScaleFactor() - 3 * getScaleFactor(),
									(bodyOrigin.y + imagePosition.y)* 0.125f * getScaleFactor() - 3 * getScaleFactor()));

					updateDirection(directionAngle);
				} else if (carousel) {

					// CHOOSE tasks show the localized task name in the header on every frame.
					headerLabel.setText(getLocalizedString(foreignBundle,
							tasks.get(taskIndex).getTaskName()));

				}

				start = System.currentTimeMillis();

				hudStage.act();
				hudStage.draw();


				startTime = System.currentTimeMillis();



				// The first world frame is captured without the HUD and laid over the HUD at z
				// index 1 as the fade image.
				if (firstRender) {

					frameCount++;

					fadeRegion = renderSnapshot(
							Gdx.graphics.getDeltaTime(), false);
					fadeImage = new Image(fadeRegion);

					hudStage.addActor(fadeImage);
					fadeImage.setZIndex(1);

					firstRender = false;
					// The transition into the level closes the overlay when it ends. A switch back
					// from the dialog screen has already ended it, so the overlay stays closed.
					overlayOpen = game.transitioning;
				}

				// After createSnapshotImage, nextScreen is shown once snapDelay has counted down.
				if (frameBufferStale) {

					if (snapDelay < 1) {
						game.showScreen(nextScreen);
						frameBufferStale = false;
					} else {
						snapDelay--;
					}
				}
			} else
				{

				// Before the level is ready, only the HUD, which may hold the loading images, is
				// drawn.
				hudStage.act();
				hudStage.draw();

			}

			}

		}
		if (loadingSpinner != null) {
			if (!transitioning) {

				hudStage.draw();

				counter += delta;
				// Progress 0.42 shows as 42%.
				String counterText = Integer
						.toString((int) (manager.getProgress() * 100));
				loadingLabel.setText(counterText + "%");

				// The spinner turns 30 degrees clockwise each time more than 0.09 seconds pass; at
				// 60 frames per second that is every sixth frame.
				if (counter > 0.09f) {
					loadingSpinner.rotateBy(-30);
					counter = 0;
				}

			} else {
				// When the transition starts, the loading images are removed and nulled, so this
				// block stops running.
				loadingSpinner.remove();
				loadingSpinner = null;
				loadingLogo.remove();
				loadingLogo = null;
				loadingLabel.remove();
				loadingLabel = null;
			}

		}
	}

	public void updateCharacterForTask() {
		if (!allTasksDone()) {

			Iterator<Pointer> it = this.characterActors.iterator();

			// The text before the first '%' names the character. A building task gives a female
			// player the variant after it instead (below).
			characterName = tasks.get(taskIndex).getCharacterName()
					.split("%")[0];

			// Character tasks pick a character below. A building task only picks the name variant:
			// A%B gives B to a female player and A otherwise, and a name without % stays whole.
			if (tasks.get(taskIndex).getBuildingName() == null) {

				while (it.hasNext()) {
					Pointer characterActor = it.next();
					// The matching character gets collision and becomes activeCharacter; all others
					// lose collision. For DIRECTION tasks the target is hidden, so it must be
					// found with the arrow.
					if (characterActor.getCharacter().getCharacterType().name()
							.equals(characterName)
							&& tasks.get(taskIndex).getBuildingName() == null) {

						// If several characters match, the last one becomes activeCharacter.
						activeCharacter = characterActor;
						activeCharacter.enableCollision();
						if (tasks.get(taskIndex).getTaskType()
								.equals("DIRECTION")) {
							activeCharacter.setVisible(false);
						}
					}

					else {
						characterActor.disableCollision();
					}

				}

			} else
				// The full name still holds the female variant that characterName has lost.
				characterName = tasks.get(taskIndex).getCharacterName().split("%").length > 1 ? (profile
						.getUser().isOptionSet(SettingKey.female) ? tasks.get(taskIndex).getCharacterName()
						.split("%")[1] : characterName) : characterName;
		}

	}

	/**
	 * Called on each switch to this screen. A main menu snapshot becomes the transition image, and
	 * after the first frame the level is entered again with a fresh HUD, an updated player gender
	 * and reloaded sounds.
	 */
	@Override
	public void show() {

		if(game.activeScreen instanceof MainMenuScreen)
			transitionImage = game.activeScreen.snapshotImage;

		if (!firstFrame) {
			enterLevel();
			buildHud();

			if (isGirl != profile.getUser().isOptionSet(SettingKey.female)) {
				isGirl = profile.getUser().isOptionSet(SettingKey.female);
				player.setFemale(isGirl);
			}

			player.loadSounds();
		}
		
		// Outside dev mode every entry takes a new fade snapshot and runs the fade again.
		if(!MainGame.devMode){
		firstRender = true;
		fadeStarted = false;

		}


	}

	/**
	 * For a building task, activates each building whose type name matches and deactivates the
	 * rest; activeBuilding changes only on a match.
	 */
	public void updateBuildingForTask() {
		if (!allTasksDone()
				&& tasks.get(taskIndex).getBuildingName() != null) {

			buildingName = tasks.get(taskIndex).getBuildingName();

			Iterator<BuildingSprite> itr = this.buildingActors.iterator();

			while (itr.hasNext()) {
				BuildingSprite b = itr.next();

				if (b.getBuilding().getBuildingType().name().equals(buildingName)) {
					activeBuilding = b;
					activeBuilding.activate();

				} else {
					b.deactivate();
				}

			}

		}

	}

	
	/**
	 * Clears and refills the one shared map, so callers all hold the same object, which is empty
	 * unless the current task is NAVIGATION. Its route is found by the task's destination building
	 * and the profile's character path, and itineraries are keyed by id in route order.
	 */
	public OrderedMap buildItineraryMap() {

		itineraryMap.clear();
		if (taskIndex < tasks.size()) {

			if (tasks.get(taskIndex).getTaskType().equals(
					"NAVIGATION")) {

				Route r = cfg.getRouteMap(
						tasks.get(taskIndex).getDestBuildingId())
						.get(profile.getCharacterPath());

				int i = 0;

				for (i = 0; i < r.getItineraries().size; i++) {

					itineraryMap.put(r.getItineraries().get(i).getItineraryId(),
							r.getItineraries().get(i));

				}

			}
		}

		return itineraryMap;

	}

	/**
	 * Replaces the route signs and returns the ones still to be passed. With profile itinerary 2
	 * and itineraries 1, 2 and 3, signs 1 and 2 only get their direction set and sign 3 is queued.
	 * The list keeps at most 7 pooled nodes.
	 */
	public PooledLinkedList buildCrossPointQueue() {

		RouteSign arrow;
		PooledLinkedList<RouteSign> queue = new PooledLinkedList(7);

		for (RouteSign arrowActor : (Iterable<RouteSign>) arrowActors) {

			world.destroyBody(arrowActor.getBody());
			arrowActor.remove();

		}
		arrowActors.clear();

		// at the start of a route the last cross point gets a sign too
		if (profile.getItineraryId() == 0) {
			// At itinerary 0 the route's last cross point gets a sign first, with input and output
			// squares 0, and it is queued ahead of the rest.
			arrow = RouteSign.create(game, cfg.getCrossPoints().get(
					cfg.getRouteMap(
							tasks.get(taskIndex).getDestBuildingId())
							.get(profile.getCharacterPath())
							.getLastCrossPoint()),
					atlas, world, scene,cfg.getRouteMap(
									tasks.get(taskIndex)
											.getDestBuildingId()).get(
									profile.getCharacterPath()).getLastCrossPoint(),0,0);

			arrowActors.add(arrow);
			queue.add(arrow);

		}

		for (Itinerary h: (Iterable<Itinerary>)itineraryMap
				.values()) {

			arrow = RouteSign.create(game, cfg.getCrossPoints().get(h.getCrossPointID()),
					atlas, world, scene,h.getCrossPointID(),h.getInputSquare(),h.getOutputSquare());

			arrowActors.add(arrow);

			if (profile.getItineraryId() < h.getItineraryId()) {
				queue.add(arrow);
			} else {
				arrow.updateDirection(h.getItineraryId());
			}

		}

		return queue;
	}

}
