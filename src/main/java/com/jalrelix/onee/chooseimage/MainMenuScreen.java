/*
 * Builds and runs the activity menu: a stack of four full-screen layers holding the corner buttons
 * over a background, a ring of six activity buttons, a circle image and the lesson title. Each
 * button gets a listener that is handed this screen, and the activity buttons use
 * MenuScreenClickListener with the ScreenType they lead to. The constructor lays everything out
 * once. show() runs every time the screen appears: it reloads the native and foreign texts,
 * retitles the header and fetches the current lesson's tasks. RefreshConfirmDialog, opened by
 * showRefreshDialog, drives setInputEnabled and nextScreen from outside.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.domain.ConfigApp;
import com.jalrelix.onee.game.LessonBundle;
import com.jalrelix.onee.ui.OptionDialog;
import com.jalrelix.onee.ui.ScreenType;

import java.util.ArrayList;

public class MainMenuScreen extends BaseScreen {

	/**
	 * The foreign bundle supplies the lesson name for the header, and the native bundle, kept in
	 * localizer, supplies the dialog texts; show() reloads both.
	 */
	public MainMenuScreen(MainGame game) {
		super(game);
		config = game.getConfigLoader().getConfig();
		lessonTexts = new LessonBundle(ScreenType.getForeignPropertiesPath(profile));
		String lesName = lessonTexts.getLessonName();
		localizer = new LessonBundle(ScreenType.getNativePropertiesPath(profile));
		Table headTable = new Table();
		headTable.setFillParent(true);
		Table buttonTable = new Table();
		buttonTable.setFillParent(true);
		// The corner buttons take their styles through getStyle, while the activity buttons take
		// theirs straight from skin.get.
		ImageButton lessonButton = new ImageButton(getStyle("previous", ImageButtonStyle.class));
		lessonButton.addListener(new LessonMenuClickListener(this));
		ImageButton prefsButton = new ImageButton(getStyle("wheel", ImageButtonStyle.class));
		prefsButton.addListener(new PreferencesClickListener(this));
		ImageButton evalButton = new ImageButton(getStyle("eval", ImageButtonStyle.class));
		evalButton.addListener(new EvaluationClickListener(this));
		ImageButton exitButton = new ImageButton(skin.get("exit", ImageButtonStyle.class));
		exitButton.addListener(new ReturnClickListener(this));
		headLabel = new Label(lesName, getStyle("header", LabelStyle.class));
		headLabel.setWrap(true);
		headLabel.setAlignment(Align.center);
		headLabel.setColor(Color.WHITE);
		ImageButton dictionaryButton = new ImageButton(skin.get("activity-dictionary", ImageButtonStyle.class));
		dictionaryButton.addListener(new MenuScreenClickListener(this, ScreenType.ImageDictionaryScreen));
		
		ImageButton actChooseImage = new ImageButton(skin.get("activity-chooseimage", ImageButtonStyle.class));
		actChooseImage.addListener(new MenuScreenClickListener(this, ScreenType.ChooseImageScreen));
		
		ImageButton actChooseWord = new ImageButton(skin.get("activity-chooseword", ImageButtonStyle.class));
		actChooseWord.addListener(new MenuScreenClickListener(this, ScreenType.ChooseWordScreen));

		ImageButton frasedicButton = new ImageButton(skin.get("activity-frasedic", ImageButtonStyle.class));
		frasedicButton.addListener(new MenuScreenClickListener(this, ScreenType.FraseDictionaryScreen));

		ImageButton buildSentenceButton = new ImageButton(skin.get("activity-buildsentence", ImageButtonStyle.class));
		buildSentenceButton.addListener(new MenuScreenClickListener(this, ScreenType.BuildSentenceScreen));

		ImageButton gameButton = new ImageButton(skin.get("activity-game", ImageButtonStyle.class));
		gameButton.addListener(new MenuScreenClickListener(this, ScreenType.LevelScreen3d));
		
		Table actButtonTable = new Table();
		Table circleTable = new Table();
		Image circleImage = new Image(game.getActivityMenuAtlas().findRegion("actmenucircle"));
		// Linear filtering on the circle's texture keeps it smooth when the sizes below scale it
		// away from its pixel size.
		ScreenType.getTexture(circleImage).setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The circle is scaled against a 1920x1200 reference: with maxDimension 960 its width is
		// half its preferred width, and a minDimension of 600 halves its height the same way.
		circleTable.add(circleImage)
				.width(maxDimension / 1920.0f * circleImage.getPrefWidth())
				.height(circleImage.getPrefHeight() * (minDimension / 1200.0f));
		circleTable.setFillParent(true);
		Table lessonButtonTable = new Table();
		// Each corner button is a square of side buttonSize minus a margin on both sides, filled
		// into the corner its cell aligns to: lesson top left, preferences top right, exit bottom
		// left, evaluation bottom right.
		lessonButtonTable.add(lessonButton).height(LayoutScreen.buttonSize - LayoutScreen.margin * 2).width(LayoutScreen.buttonSize - LayoutScreen.margin * 2).expand().top().left().fill();
		Table prefsButtonTable = new Table();
		prefsButtonTable.add(prefsButton).height(LayoutScreen.buttonSize - LayoutScreen.margin * 2).width(LayoutScreen.buttonSize - LayoutScreen.margin * 2).expand().top().right().fill();
		Table exitButtonTable = new Table();
		exitButtonTable.add(exitButton).height(LayoutScreen.buttonSize - LayoutScreen.margin * 2).width(LayoutScreen.buttonSize - LayoutScreen.margin * 2).expand().bottom().left().fill();
		Table evalButtonTable = new Table();
		evalButtonTable.add(evalButton).height(LayoutScreen.buttonSize - LayoutScreen.margin * 2).width(LayoutScreen.buttonSize - LayoutScreen.margin * 2).expand().bottom().right().fill();
		// The wrapping title is held to 608 scaled units wide, so a long lesson name breaks into
		// lines instead of widening the cell.
		headTable.add(headLabel).center().expand().width(608f * getScaleFactor());
		// Stack children are drawn in the order added, so the title is on top, then the circle,
		// then the activity ring, with the corner-button table and its background at the bottom.
		buttonStack = new Stack();
		buttonStack.setSize(800.0f, 480.0f);
		buttonStack.setFillParent(true);
		buttonStack.add(buttonTable);
		buttonStack.add(actButtonTable);
		buttonStack.add(circleTable);
		buttonStack.add(headTable);
		buttonTable.add(lessonButtonTable).left().top().expand();
		buttonTable.add(prefsButtonTable).right().top().expand();
		buttonTable.row();
		buttonTable.add(exitButtonTable).left().bottom().expand();
		buttonTable.add(evalButtonTable).right().bottom().expand();
		stage.addActor(buttonStack);
		lessonButtonTable.setZIndex(10);
		prefsButtonTable.setZIndex(10);
		evalButtonTable.setZIndex(10);
		exitButtonTable.setZIndex(10);
		
		// The activity grid has three rows: three buttons, a 60-unit spacer spanning all columns,
		// and three more. Side cells are 320 by 173 and middle cells 160 by 170, each holding a
		// 122-unit button, all multiplied by getScaleFactor().
		Table buildSentenceCell = new Table();
		buildSentenceCell.add(buildSentenceButton).expand().width(122.0f * getScaleFactor()).height(122.0f * getScaleFactor()).center().bottom();
		// In the top row the side buttons sit at the bottom of their cells and the middle one at
		// the top, padded 10 units. The bottom row mirrors this, so the side buttons gather toward
		// the spacer and the middle ones move outward.
		actButtonTable.add(buildSentenceCell).expand().width(320.0f * getScaleFactor()).height(173.0f * getScaleFactor()).bottom();
		Table gameCell = new Table();
		gameCell.add(gameButton).expand().width(122.0f * getScaleFactor()).height(122.0f * getScaleFactor()).center().top();
		actButtonTable.add(gameCell).expand().width(160.0f * getScaleFactor()).height(170.0f * getScaleFactor()).top().padTop(10.0f * getScaleFactor());
		Table dictionaryCell = new Table();
		dictionaryCell.add(dictionaryButton).expand().width(122.0f * getScaleFactor()).height(122.0f * getScaleFactor()).center().bottom();
		actButtonTable.add(dictionaryCell).expand().width(320.0f * getScaleFactor()).height(173.0f * getScaleFactor()).bottom();
		actButtonTable.row();
		// The empty table only holds space; colspan(3) stretches it over the whole row so the two
		// button rows sit 60 scaled units apart.
		actButtonTable.add(new Table()).height(60.0f * getScaleFactor()).expand().center().colspan(3);
		actButtonTable.row();
		Table phraseDictionaryCell = new Table();
		phraseDictionaryCell.add(frasedicButton).expand().width(122.0f * getScaleFactor()).height(122.0f * getScaleFactor()).center().top();
		actButtonTable.add(phraseDictionaryCell).expand().width(320.0f * getScaleFactor()).height(173.0f * getScaleFactor()).top();
	
		Table chooseWordCell = new Table();
		chooseWordCell.add(actChooseWord).expand().width(122.0f * getScaleFactor()).height(122.0f * getScaleFactor()).center().bottom();
		actButtonTable.add(chooseWordCell).expand().width(160.0f * getScaleFactor()).height(170.0f * getScaleFactor()).bottom().padBottom(10.0f * getScaleFactor());
		Table chooseImageCell = new Table();
		chooseImageCell.add(actChooseImage).expand().width(122.0f * getScaleFactor()).height(122.0f * getScaleFactor()).center().top();
		actButtonTable.add(chooseImageCell).expand().width(320.0f * getScaleFactor()).height(173.0f * getScaleFactor()).top();
		
		actButtonTable.setHeight(480.0f);
		actButtonTable.setWidth(800.0f);
		// Only the corner-button table carries the background, and as the bottom layer it sits
		// behind everything else. The region is set after the drawable is assigned, but the table
		// holds that same drawable object, so the new region is what it draws.
		buttonTable.setBackground(backgroundDrawable);
		backgroundDrawable.setRegion(getBackgroundRegion());
	}

	/**
	 * Turns touch on or off for the whole stack, and so for all ten buttons at once. show() turns
	 * it back on, and RefreshConfirmDialog switches it according to the choice made.
	 */
	void setInputEnabled(boolean enabled) {
		buttonStack.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
	}

	/**
	 * Each call captures what is currently in the frame buffer as a new Image.
	 */
	public Image createSnapshotImage() {
		return new Image(ScreenUtils.getFrameBufferTexture());
	}

	public void hide() {
		super.hide();
	}

	/**
	 * Exposes overlayStage so that RestoreTouchTask can re-enable touch on it along with the main
	 * stage.
	 */
	public Stage getSecondaryStage() {
		return overlayStage;
	}

	/**
	 * The button values carry surrounding spaces, and RefreshConfirmDialog.onSelect matches " YES
	 * " exactly. All visible texts come from the native bundle.
	 */
	public void showRefreshDialog() {
		dialog = new RefreshConfirmDialog(this, "", skin, "modalDlg", this, false, false);
		dialog.addButton(localizer.getString("CONFIRM_YES"), " YES ", getStyle("dialogBox", TextButtonStyle.class));
		dialog.addButton(localizer.getString("CONFIRM_NO"), " NO ", getStyle("dialogBox", TextButtonStyle.class));
		dialog.addLabel(localizer.getString("CONFIRM_REFRESH_TEXT"), getStyle("default", LabelStyle.class));
		dialog.show(stage);
	}

	/**
	 * Input is re-enabled here because a confirmed refresh leaves it off. Both bundles are
	 * reloaded from the profile's current paths, so the header shows the lesson name as it stands
	 * now.
	 */
	public void show() {
		super.show();
		setInputEnabled(true);
		localizer.load(ScreenType.getNativePropertiesPath(profile));
		lessonTexts.load(ScreenType.getForeignPropertiesPath(profile));
		headLabel.setText(lessonTexts.getLessonName());
		// When transitions are not animated, the active screen's snapshotImage becomes
		// transitionImage.
		if (!MainGame.animatedTransition)
			transitionImage = game.activeScreen.snapshotImage;
		// Tasks are looked up again on every show, using the profile's current level id.
		tasks = config.getLessons().get(profile.getCurrentLevelId()).getTasks();
	}

	private Stack buttonStack;
	private OptionDialog dialog;
	private Label headLabel;
	private ConfigApp config;
	private LessonBundle lessonTexts;
	/**
	 * Raw list of the current lesson's tasks, refreshed in show().
	 */
	ArrayList tasks;
}
