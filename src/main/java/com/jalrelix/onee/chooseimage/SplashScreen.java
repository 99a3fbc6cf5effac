/*
 * Loading screen that shows a splash image with a spinning progress bar and a percentage while the
 * game's AssetManager loads its queued assets. show() takes the manager, and buildSplash() records
 * the profile's last screen, starts screen and menu asset setup and builds the layers. render()
 * polls the manager each frame. Once loading is done and the object returned by
 * game.createSnapshotImage() is no longer pending, render() either opens a purchase-error dialog
 * or moves on through switchScreen() to the remembered screen, after validation.
 * PurchaseStatusDialog calls switchScreen() once its OK is pressed.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.ui.OptionDialog;
import com.jalrelix.onee.ui.ScreenType;

public class SplashScreen extends BaseScreen {

	/**
	 * Taken from game.getAssets() in show(); render() calls update() on it each frame to load more
	 * and to read progress.
	 */
	private AssetManager assetManager;
	/**
	 * Seconds since the progress bar last turned.
	 */
	private float rotationElapsed;
	/**
	 * Profile's last screen, read in buildSplash(); switchScreen() passes it through
	 * validateScreen().
	 */
	private ScreenType previousScreen;
	private Image progressBarImage;
	public Image progressBarBackground;
	public Label percentLabel;
	public Texture splashTexture;
	/** Set while the purchase-error dialog waits for its OK */
	boolean purchaseErrorShown;

	/**
	 * This screen has no background region, because the splash image is built in buildSplash()
	 * instead. skin5 is the game's skin and is used for the purchase-error dialog.
	 */
	public SplashScreen(MainGame game) {
		super(game);
		backgroundRegion = null;
		skin5 = game.getSkin();
	}

	// Only these screens are resumed directly; any other falls back to the activity menu.
	private ScreenType validateScreen(ScreenType screenType) {
		switch (screenType) {
		case NativeLanguageMenuScreen:
		case PreferencesScreen:
		case LessonMenuScreen:
			return screenType;
		default:
			return ScreenType.ActivityMenuScreen;
		}
	}

	void switchScreen() {

		// Example: a last screen of PreferencesScreen is resumed as it is, while LevelScreen3d
		// leads to ActivityMenuScreen.
		nextScreen = validateScreen(previousScreen);
		// The target screen is created only if the game holds none for it yet, and its
		// snapshotImage is cleared before it is shown.
		BaseScreen screen = (BaseScreen) game.getScreen(nextScreen);
		if (screen == null)
			screen = (BaseScreen) game.createScreen(nextScreen);
		screen.snapshotImage = null;
		game.showScreen(nextScreen);

	}

	/**
	 * Returns the splash image built in buildSplash() instead of capturing the frame buffer.
	 */
	public Image createSnapshotImage() {
		return snapshotImage;
	}

	public void showPurchaseError(String msgText) {

		// The dialog uses skin5. Its single button carries the value "OK", which
		// PurchaseStatusDialog looks for, and the label shows msgText under a fixed first line.
		OptionDialog dlg = new PurchaseStatusDialog(this, "", skin5, "modalDlg", this, false, false);
		TextButtonStyle tbs = (TextButtonStyle) getStyle("dialogBox", TextButtonStyle.class);
		dlg.addButton(" OK ", "OK", tbs);
		LabelStyle ls = (LabelStyle) getStyle("default", LabelStyle.class);
		dlg.addLabel("Can't get your purchase status!\n" + msgText, ls);
		dlg.show(stage);
	}

	/**
	 * The bar and its background use textures created in buildSplash(); they and splashTexture are
	 * released before the base cleanup.
	 */
	public void dispose() {

		ScreenType.disposeImage(progressBarImage);
		ScreenType.disposeImage(progressBarBackground);
		if (splashTexture != null)
			splashTexture.dispose();
		super.dispose();
	}

	public void hide() {
		game.createSnapshotImage().setInputEnabled(true);
		super.hide();
	}

	public void buildSplash() {
		previousScreen = profile.getLastScreen();
		game.initScreens();
		game.loadMenuAssets();
		splashTexture = new Texture(Gdx.files.internal("image-atlases/splash-screen.png"));
		splashTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// ScreenType.fitRectangle, given the screen's dimensions and the 800x480 reference, picks
		// the part of the splash texture to show. The image is then stretched to the full stage
		// size.
		Rectangle rect = ScreenType.fitRectangle(getMaxDimension(), getMinDimension(), 800.0f, 480.0f);
		TextureRegion region = new TextureRegion(splashTexture, (int) rect.x, (int) rect.y, (int) rect.width,
				(int) rect.height);
		snapshotImage = new Image(region);
		snapshotImage.setScaling(Scaling.stretch);
		snapshotImage.setWidth(stage.getWidth());
		snapshotImage.setHeight(stage.getHeight());
		percentLabel = new Label("0%", getStyle("small", LabelStyle.class));
		percentLabel.setWrap(true);
		percentLabel.setAlignment(Align.center);
		percentLabel.setColor(Color.BLACK);
		progressBarImage = new Image(new Texture(Gdx.files.internal("image-atlases/progessbar.png")));

		progressBarBackground = new Image(new Texture(Gdx.files.internal("image-atlases/progbar-backg.png")));
		Table imgTable = new Table();
		imgTable.setFillParent(true);
		imgTable.add(snapshotImage).fill().expand();
		Table barTable = new Table();
		barTable.add(progressBarImage).width(128.0f * getScaleFactor()).height(128.0f * getScaleFactor());
		// The origin is half the bar cell's preferred size, 64 scaled units each way, so the
		// rotations in render() turn the image about its middle.
		progressBarImage.setOrigin(barTable.getPrefWidth() / 2.0f, barTable.getPrefHeight() / 2.0f);

		Table backgTable = new Table();
		backgTable.add(progressBarBackground).width(180.0f * getScaleFactor()).height(180.0f * getScaleFactor());
		progressBarBackground.setOrigin(backgTable.getPrefWidth() / 2.0f, backgTable.getPrefHeight() / 2.0f);
		// Stack draws later children over earlier ones: the splash image first, then the bar
		// background, then the spinning bar, with the percentage text on top.
		Stack layers = new Stack();
		layers.add(imgTable);
		layers.add(backgTable);
		layers.add(barTable);
		layers.add(percentLabel);
		Table rootTable = new Table();
		rootTable.setFillParent(true);
		rootTable.add(layers).expand().fill();
		stage.addActor(rootTable);
	}

	public void pause() {

	}

	public void render(float delta) {

		super.render(delta);

		// update() returns true only once every queued asset is loaded; the switch then also waits
		// for the pending check to clear, and for the OK of the purchase-error dialog.
		if (assetManager.update())
			if (game.createSnapshotImage().isPending() || purchaseErrorShown)
				;
			else if (game.createSnapshotImage().hasError()) {
				showPurchaseError(game.createSnapshotImage().getError());
				// The flag stops the dialog from opening again on later frames, because update()
				// keeps returning true.
				purchaseErrorShown = true;
			} else {
				if (game.createSnapshotImage().isMuted())
					MainGame.soundEnabled = false;
				switchScreen();
			}
		rotationElapsed += delta;
		// A quarter is added to the loaded fraction before it is shown, so with progress 0.5 the
		// label reads 75%.
		percentLabel.setText(Integer.toString((int) ((assetManager.getProgress() + 0.25f) * 100)) + "%");
		// About every 0.09 s the bar jumps 30 degrees clockwise. The timer is reset to zero, so
		// any time past 0.09 s is dropped.
		if (rotationElapsed > 0.09f) {
			progressBarImage.rotateBy(-30.0f);
			rotationElapsed = 0.0f;
		}

	}

	public void resume() {
	}

	public void show() {
		super.show();
		// Continuous rendering keeps render() running every frame, and with it the loading and the
		// spinner.
		Gdx.graphics.setContinuousRendering(true);
		assetManager = game.getAssets();
		// assetManager is set first, and buildSplash() creates percentLabel; render() needs
		// both.
		buildSplash();
	}

	protected Skin skin5;
}
