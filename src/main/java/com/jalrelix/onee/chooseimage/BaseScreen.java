/*
 * Base class for the app's libGDX screens, with shared code for screen transitions. Each screen
 * gets a Stage, the user's profile, a LessonBundle and the game skin. runTransition counts running
 * transitions in static counters. Tasks appended to each action lower these counts again, and
 * endTransition re-enables touch once both reach zero. The same step requests a snapshot, which
 * render builds a few frames later through createSnapshotImage. Static fields such as the
 * background region and the counters are shared by every screen, so one screen's dispose or reset
 * affects the others.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ScreenUtils;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.domain.Profile;
import com.jalrelix.onee.game.LessonBundle;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.OptionDialog;
import com.jalrelix.onee.ui.ScreenType;
import com.jalrelix.onee.ui.SizeUtil;

public abstract class BaseScreen implements Screen {
	/**
	 * Both values are computed once, when the class is initialized, so Gdx.graphics must exist by
	 * then and later resizes do not change them.
	 */
	public final static int maxDimension = getMaxDimension();
	public final static int minDimension = getMinDimension();

	/**
	 * Static, so the counts of running actor and stage transitions are pooled across all screens
	 * rather than kept per instance.
	 */
	protected static int pendingActors;
	protected static int pendingStages;
	public static boolean frameBufferStale = false;
	public static int pendingTransitions = 0;
	public static boolean keepAlive = false;
	/** Set while a screen transition runs; the level's world stands still meanwhile */
	public static boolean paused;
	/** Background region, disposed of together with the screen */
	public static TextureRegion backgroundRegion = null;

	protected boolean transitioning;

	private SpriteBatch batch;

	protected TextureRegionDrawable backgroundDrawable;
	protected final MainGame game;

	public TextureRegion snapshotRegion;
	public Image snapshotImage;

	public Stage stage;
	public Stage overlayStage;
	public BaseScreen parentScreen;

	protected Profile profile;
	protected TextureAtlas atlas;
	protected Skin skin;
	protected boolean leftHanded;
	protected LessonBundle localizer;

	private boolean inputEnabled = true;

	public boolean loading = false;
	public boolean wasHidden = false;
	public boolean removeTransitionImage = false;
	public boolean waitingForResult = false;
	public boolean busy = false;
	public boolean pendingNavigation = false;
	public boolean snapshotPending = false;
	public int snapshotDelay = 0;

	public boolean overlayOpen = false;

	public ScreenType nextScreen;
	public Image transitionImage;

	boolean confirmDialogShown = false;
	long lastClockTime = System.currentTimeMillis();

	public BaseScreen(MainGame game) {
		this.game = game;
		stage = new Stage();
		backgroundDrawable = new TextureRegionDrawable();
		this.profile = game.getNativeManager().getProfile();
		this.localizer = new LessonBundle(ScreenType.getNativePropertiesPath(profile));

		skin = game.getSkin();

		leftHanded = profile.getUser().isOptionSet(SettingKey.lefthanded);
	}

	/** Get the background with the correct scaling */
	public static TextureRegion getBackgroundRegion() {
		// The region is created on first use and cached until dispose clears it. The crop comes
		// from ScreenType.fitRectangle, applied to the screen's long and short sides against an
		// 800x480 frame.
		if (backgroundRegion == null) {
			Texture texture = new Texture(Gdx.files.internal("image-atlases/activity-background.png"));
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

			Rectangle rect = ScreenType.fitRectangle(getMaxDimension(), getMinDimension(), 800, 480);
			backgroundRegion = new TextureRegion(texture, (int) rect.x, (int) rect.y, (int) rect.width, (int) rect.height);
		}
		return backgroundRegion;
	}

	/** Larger of the screen width and height */
	public static int getMaxDimension() {
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();

		// For a 480x800 portrait screen this returns 800, and the orientation is ignored.
		return width >= height ? width : height;
	}

	/** Smaller of the screen width and height */
	public static int getMinDimension() {
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();

		return width >= height ? height : width;
	}

	/** Scale of the screen relative to an 800x480 layout */
	public static float getScaleFactor() {
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();

		// After the optional swap, height holds the long side and width holds the short side. For
		// 1280x720 this gives min(1280/800, 720/480) = min(1.6, 1.5) = 1.5.
		if (width >= height) {
			int temp = height;
			height = width;
			width = temp;
		}
		return Math.min(height / 800f, width / 480f);
	}

	/**
	 * Runs when an actor transition finishes. Touch is restored, a snapshot is requested and
	 * game.transitioning is cleared only when this was the last pending actor and no stage
	 * transition is still running. The zero check happens only here, so a stage that finishes
	 * later than every actor does not trigger it.
	 */
	private void endTransition() {
		pendingActors--;
		// With an animated transition the previous screen is restored once for each actor that
		// finishes.
		if (MainGame.animatedTransition)
			game.restorePreviousScreen();
		if (pendingActors == 0 && pendingStages == 0) {
			stage.getRoot().setTouchable(Touchable.enabled);
			Stage secondaryStage = getSecondaryStage();
			if (secondaryStage != null)
				secondaryStage.getRoot().setTouchable(Touchable.enabled);
			// A snapshot is requested only when snapshotImage is null. Code elsewhere can set it
			// to null to force a new capture after the next transition.
			if (snapshotImage == null) // only create a snapshot when none exists
				snapshotPending = true;
			resetCounters();
			game.transitioning = false;
		}
		// In the non-animated case the image is always detached. The reference is dropped only
		// when removeTransitionImage is set, and the flag is then cleared.
		if (transitionImage != null) {
			transitionImage.clearActions();
			if (!MainGame.animatedTransition) {
				transitionImage.remove();
				if (removeTransitionImage) {
					transitionImage = null;
					removeTransitionImage = false;
				}
			}
		}
		// Resetting this makes the next transition non-animated unless a caller sets the flag
		// again first.
		MainGame.animatedTransition = false;
		transitioning = false;
		overlayOpen = false;
	}

	/** Gets a font that matches the requested size */
	public BitmapFont getFont(SizeUtil size) {
		return game.getFont(size);
	}

	/** Renders the screen to a texture and returns that texture */
	public TextureRegion renderToTexture(float delta) {
		// The stage acts once before drawing, so pending actions are applied to the captured
		// frame.
		stage.act(delta);

		// Each call creates a new landscape-sized RGB565 buffer with no alpha channel and no depth
		// buffer.
		FrameBuffer buffer = new FrameBuffer(Pixmap.Format.RGB565, maxDimension, minDimension, false);
		buffer.begin();
		stage.draw();
		Stage secondaryStage = getSecondaryStage();
		if (secondaryStage != null)
			secondaryStage.draw();
		buffer.end();
		frameBufferStale = false;
		TextureRegion snapshot = new TextureRegion(buffer.getColorBufferTexture());
		// The region is flipped vertically because frame buffer textures in libGDX are stored
		// upside down compared with TextureRegion coordinates.
		snapshot.flip(false, true);
		// This also replaces snapshotImage as a side effect. The returned region and the image
		// share the buffer's texture.
		snapshotImage = new Image(snapshot);

		return snapshot;
	}

	/** Creates the snapshot image used in transitions. */
	public abstract Image createSnapshotImage();

	/** Sets the correctly scaled font for the style */
	public <T> T getStyle(String name, Class<T> styleClass) {
		// Skin.get returns the skin's stored style object, so swapping its font changes every user
		// of that named style. The font size comes from SizeUtil.fromName(name), and style classes
		// not listed here are returned unchanged.
		Skin skin = getSkin();
		T style = skin.get(name, styleClass);
		if (styleClass == LabelStyle.class) {
			((LabelStyle) style).font = getFont(SizeUtil.fromName(name));
		} else if (styleClass == TextButtonStyle.class) {
			((TextButtonStyle) style).font = getFont(SizeUtil.fromName(name));
		} else if (styleClass == CheckBoxStyle.class) {
			((CheckBoxStyle) style).font = getFont(SizeUtil.fromName(name));
		} else if (styleClass == WindowStyle.class) {
			((WindowStyle) style).titleFont = getFont(SizeUtil.fromName(name));
		}
		return style;
	}

	public void setTransitionImage(Image image) {
		transitionImage = image;
	}

	/** Runs the transitions and maintains a count of how many are running */
	public void runTransition(Object object, final Action action) {
		// Continuous rendering is switched on so actions advance on every frame until the
		// transition ends.
		Gdx.graphics.setContinuousRendering(true);
		// An Actor gets ScreenRefreshTask appended, which leads to endTransition. A Stage gets
		// RestoreTouchTask instead. Any other object, including null, is ignored and no counter
		// changes.
		if (object instanceof Actor) {
			pendingActors++;
			((Actor) object).addAction(Actions.sequence(action, Actions.run(new ScreenRefreshTask())));
		} else if (object instanceof Stage) {
			pendingStages++;
			((Stage) object).addAction(Actions.sequence(action, Actions.run(new RestoreTouchTask(object))));
		}
	}

	public void onEnter() {
	}

	@Override
	public void dispose() {
		// The static background texture is disposed here too, so other screens lose it until
		// getBackgroundRegion rebuilds it.
		if (batch != null)
			batch.dispose();
		batch = null;
		if (snapshotImage != null)
			ScreenType.disposeImage(snapshotImage);
		if (backgroundRegion != null && backgroundRegion.getTexture() != null) {
			backgroundRegion.getTexture().dispose();
			backgroundRegion = null;
		}
		// Every non-null entry in game.screens is cast to BaseScreen. Its transition image is
		// detached and disposed, and its snapshot region reference is cleared.
		for (Screen screen : game.screens) {
			if (screen != null) {
				if (((BaseScreen) screen).transitionImage != null) {
					((BaseScreen) screen).transitionImage.remove();
					ScreenType.disposeImage(((BaseScreen) screen).transitionImage);
				}
				((BaseScreen) screen).snapshotRegion = null;
				((BaseScreen) screen).transitionImage = null;
			}
		}
		stage.dispose();
	}

	protected Skin getSkin() {
		return game.getSkin();
	}

	/**
	 * This affects only later show() calls. A stage that is already the input processor stays so.
	 */
	protected void disableInput() {
		inputEnabled = false;
	}

	@Override
	public void hide() {
	}

	public void goToActivityMenu() {
		// The flag must be set before showScreen so the transition it starts uses the animated
		// branch.
		MainGame.animatedTransition = true;
		nextScreen = ScreenType.ActivityMenuScreen;
		game.showScreen(nextScreen);
	}

	/** Override and return a secondary stage if required */
	public Stage getSecondaryStage() {
		return null;
	}

	public TextureRegion captureFrameTexture() {
		return ScreenUtils.getFrameBufferTexture();
	}

	public void startTransitionOut() {
		transitioning = true;
		stage.getRoot().setTouchable(Touchable.disabled);
		Stage secondaryStage = getSecondaryStage();
		if (secondaryStage != null)
			secondaryStage.getRoot().setTouchable(Touchable.disabled);
		// Animated: the image jumps to x = -maxDimension and slides to 0 over 0.5s with pow5Out,
		// for example from -1280 to 0. Non-animated: it slides from 0 to -maxDimension over 0.4s
		// linearly, since a null interpolation means linear. transitionImage must be set first, or
		// runTransition ignores it and touch stays disabled.
		runTransition(transitionImage, Actions.sequence(Actions.moveTo(MainGame.animatedTransition ? -maxDimension : 0, 0), Actions.moveTo(
				MainGame.animatedTransition ? 0 : -maxDimension, 0, MainGame.animatedTransition ? 0.5f : 0.4f, MainGame.animatedTransition ? Interpolation.pow5Out
						: null), Actions.run(new ClearFlagTask())));
	}

	public void showConfirmDialog() {
		// The dialog is shown at most once while confirmDialogShown stays true.
		if (!confirmDialogShown) {
			OptionDialog dialog = new ExitAppDialog(this, "", skin, "modalDlg", this, false, false);
			// The bundle is rebuilt so the button and label strings follow the profile's current
			// properties path.
			this.localizer = new LessonBundle(ScreenType.getNativePropertiesPath(profile));
			dialog.addButton(localizer.getString("CONFIRM_YES"), " YES ", getStyle("dialogBox", TextButtonStyle.class));
			dialog.addButton(localizer.getString("CONFIRM_NO"), " NO ", getStyle("dialogBox", TextButtonStyle.class));
			dialog.addLabel(localizer.getString("CONFIRM_EXIT_TEXT"), getStyle("default", LabelStyle.class));
			dialog.show(stage);
			confirmDialogShown = true;
		}
	}

	public void resetCounters() {
		pendingActors = 0;
		pendingStages = 0;
		pendingTransitions = 0;
	}

	@Override
	public void pause() {
	}

	@Override
	public void render(float delta) {

		if (System.currentTimeMillis() - lastClockTime > 1000) {
			lastClockTime = System.currentTimeMillis();
		}
		stage.act(delta);
		stage.draw();
		// The overlay stage acts and draws after the main stage, so it appears on top.
		if (overlayStage != null) {
			overlayStage.act(delta);
			overlayStage.draw();
		}
		// The parent's transitionImage is removed after this screen draws its first frame, so that
		// field must be non-null. parentScreen is then cleared so this runs only once.
		if (parentScreen != null) {
			parentScreen.transitionImage.remove();
			parentScreen = null;
		}
		if (snapshotPending) {
			// snapshotDelay counts up from 0 to 5 over five renders. On the sixth render after the
			// request the snapshot is built and the counter is reset.
			if (snapshotDelay < 5) // wait for 5 frames to pass
				snapshotDelay++;
			else {
				snapshotImage = createSnapshotImage();
				snapshotDelay = 0;
				snapshotPending = false;
			}
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
		// Continuous rendering is turned back on after the app resumes.
		Gdx.graphics.setContinuousRendering(true);
	}

	@Override
	public void show() {
		// Only the main stage is given input here. The overlay and secondary stages get none from
		// this method.
		if (inputEnabled)
			Gdx.input.setInputProcessor(stage);
	}

	static void refreshScreen(BaseScreen screen) {
		screen.endTransition();
	}

	/** Finishes a transition once its action completes */
	class ScreenRefreshTask implements Runnable {
		@Override
		public void run() {
			endTransition();
		}
	}

	/** Re-enables touch on a stage once its transition completes */
	class RestoreTouchTask implements Runnable {
		Object object;

		public RestoreTouchTask(Object object) {
			this.object = object;
		}

		@Override
		public void run() {
			// This only lowers the stage count and re-enables that stage. It does not call
			// endTransition.
			pendingStages--;
			((Stage) object).getRoot().setTouchable(Touchable.enabled);
		}
	}

	/** Runs at the end of the outgoing transition */
	class ClearFlagTask implements Runnable {
		@Override
		public void run() {
			// In the outgoing sequence this runs before the ScreenRefreshTask that runTransition
			// appends.
			paused = false;
			transitioning = false;
		}
	}

}
