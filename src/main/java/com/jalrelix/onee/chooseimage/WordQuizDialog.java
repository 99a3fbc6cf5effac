/*
 * Shows a picture with four word buttons and reveals the word once the matching option is picked.
 * The constructor lays out the picture, option column, hidden-word label and the share, next and
 * exit buttons. Its last step is reloadLesson, which binds the profile's word dealer, and
 * refreshQuestion then loads the first picture and option texts. A click passes through
 * OptionButtonListener and ConfirmAnswerTask, which call dimButton, revealWord, hideOptions and
 * the sound tasks. The answerPending and refreshPending flags carry state between these deferred
 * steps. The next button calls refreshQuestion and animateOptionsIn, while hide refreshes instead
 * when a correct answer left refreshPending set.
 */
package com.jalrelix.onee.chooseimage;

import java.util.Iterator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.ImageQuestion;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.ScreenType;
import com.jalrelix.onee.ui.SizeUtil;

public class WordQuizDialog extends LayoutScreen {
	ImageQuestion wordDealer;
	String selectedWord;
	private Texture texture;
	/**
	 * Number of option buttons. The dealer's getOptions() must return at least this many strings,
	 * or refreshQuestion throws ArrayIndexOutOfBoundsException.
	 */
	public final int optionCount = 4;

	/**
	 * Set on each option click and cleared by whichever sound task plays first. With the volume
	 * off it is never cleared.
	 */
	boolean answerPending = false;
	boolean nextRequested = false;
	public boolean interactive = true;
	/**
	 * Set by ConfirmAnswerTask after a correct answer. hide() then calls refreshQuestion, which
	 * clears it again.
	 */
	boolean refreshPending = false;

	/**
	 * Field initializers run after the superclass constructor, so panelWidth, margin, stage and
	 * buttonSize already hold values here. setPicture crops every loaded texture to this
	 * rectangle.
	 */
	private Rectangle imageBounds = ScreenType
			.fitRectangle(this.panelWidth + this.margin, stage.getHeight()
					- this.buttonSize, designWidth, designHeight);

	private ImageButton frameButton;
	Stack contentStack;
	TextButton hiddenWordButton;
	TextButton[] optionButtons;
	private Image pictureImage;
	ImageButton volumeButton;
	ImageButton nextButton;
	private ImageButton exitButton;

	/**
	 * Single runnables handed to Actions.run: hideOptions attaches correctSound to the first
	 * option's fade, and onWrongAnswer attaches wrongSound to the second dim.
	 */
	private Runnable correctSound;
	Runnable wrongSound;

	public WordQuizDialog(MainGame game) {
		super(game);
		frameButton = new ImageButton(skin
				.get("frame-dlg", ImageButton.ImageButtonStyle.class));
		frameButton.setTouchable(Touchable.disabled);

		// A Stack draws its children in insertion order, so the option layer lies above the
		// picture area and the frame.
		contentStack = new Stack();
		contentStack.addActor(frameButton);
		contentStack.addActor(this.sideBottom);

		Table optionLayer = new Table();
		contentStack.addActor(optionLayer);
		this.sidePanel.add(contentStack).expand().fill()
				.pad(10.0f * getScaleFactor(), 10.0f * getScaleFactor(),
						5.0f * getScaleFactor(), 5.0f * getScaleFactor());
		Stack optionStack = new Stack();
		Table optionTable = new Table();
		optionStack.addActor(optionTable);
		Table emptyLayer = new Table();
		emptyLayer.setTouchable(Touchable.disabled);

		optionStack.addActor(emptyLayer);
		// Left-handed users get the option column on the right, with 8 units more padding.
		if (profile.getUser().isOptionSet(SettingKey.lefthanded))
			optionLayer.add(optionStack).right().expand().fillY()
					.pad(this.margin + 8);
		else
			optionLayer.add(optionStack).left().expand().fillY()
					.pad(this.margin);
		// The placeholder stays until revealWord writes the chosen word, and refreshQuestion puts
		// it back.
		this.hiddenWordButton = new TextButton(
				"???",
				getStyle(
				"transparent", TextButtonStyle.class));
		this.hiddenWordButton.setTouchable(Touchable.disabled);

		this.sideTop.add(this.hiddenWordButton).expand().fill()
				.pad(this.margin);

		this.optionButtons = new TextButton[optionCount];
		for (int i = 0; i < this.optionButtons.length; i++) {
			this.optionButtons[i] = new TextButton("",
					getStyle(
					"header-black", TextButtonStyle.class));

			// Options start untouchable, and render unlocks them on frames where the game is not
			// transitioning.
			this.optionButtons[i].setTouchable(Touchable.disabled);
			this.optionButtons[i]
					.addListener(new OptionButtonListener(this, i));

			optionTable.add(this.optionButtons[i]).expand().fillX()
					.pad(this.margin).height(this.buttonSize);
			optionTable.row();
		}

		this.pictureImage = new Image();
		this.pictureImage.setScaling(Scaling.stretch);

		// Cell.pad takes top, left, bottom and right, so the picture extends 3 scaled units past
		// the top and left edges and keeps 8 units at the bottom and right.
		this.sideBottom.add(this.pictureImage)
				.expand()
				.fill()
				.pad(-3.0f * getScaleFactor(), -3.0f * getScaleFactor(),
						 8.0f* getScaleFactor(), 8.0f * getScaleFactor());

		// Starts in its disabled style and untouchable. Because it shares the revealed word, only
		// the enable-options tasks that follow hideOptions unlock it.
		this.volumeButton = new ImageButton(skin
				.get("volumeon-disabled", ImageButton.ImageButtonStyle.class));
		this.volumeButton.setTouchable(Touchable.disabled);
		this.volumeButton.addListener(new ShareWordListener(this));

		this.mainPanel.add(this.volumeButton)
				.height(this.buttonSize- this.margin*2).width(this.buttonSize- this.margin*2)
				.expand().fillX().pad(this.margin).top();
		this.mainPanel.row();
		// Locked like the share button and unlocked only by the enable-options tasks after a
		// correct answer.
		this.nextButton = new ImageButton(skin
				.get("next-disabled", ImageButton.ImageButtonStyle.class));
		this.nextButton.setTouchable(Touchable.disabled);
		this.nextButton.addListener(new NextButtonListener(this));

		this.mainPanel.add(this.nextButton)
				.height(this.buttonSize- this.margin*2).width(this.buttonSize- this.margin*2)
				.expand().fillX().pad(this.margin).top();
		this.mainPanel.row();
		this.exitButton = new ImageButton(skin
				.get("exit", ImageButton.ImageButtonStyle.class));
		this.exitButton.addListener(new ExitButtonListener(this));

		this.mainPanel.add(this.exitButton)
				.height(this.buttonSize- this.margin*2).width(this.buttonSize- this.margin*2).fillX()
				.pad(this.margin).bottom();
		this.mainPanel.pack();

		this.correctSound = new PlayCorrectSoundTask(this);
		this.wrongSound = new PlayWrongSoundTask(this);
		// Must come last, because refreshQuestion writes to the option buttons, the picture and
		// the share and next buttons, which would still be null earlier.
		reloadLesson();
	}

	// Resets the action and, for sequence or parallel actions, each of its children.
	private void resetAction(Action action) {
		if (action != null) {
			action.reset();
			if ((action.getClass() != AlphaAction.class)
					&& (action.getClass() != DelayAction.class)
					&& (action.getClass() != RunnableAction.class)) {
				if ((action.getClass() == SequenceAction.class)
						|| (action.getClass() == ParallelAction.class)) {
					// The cast also covers SequenceAction, which extends ParallelAction in libGDX.
					// The exact class checks mean subclasses of either get only the top-level
					// reset.
					ParallelAction parallelAction = (ParallelAction) action;
					Iterator<Action> iterator = parallelAction.getActions()
							.iterator();
					while (iterator.hasNext()) {
						Action subAction = iterator.next();
						if (subAction != null) {
							resetAction(subAction);
						}
					}
				}
			}
		}
	}

	private void resetActorActions(Actor actor) {
		Iterator<Action> iterator = actor.getActions().iterator();
		while (iterator.hasNext()) {
			resetAction(iterator.next());
		}
	}

	/**
	 * The int casts truncate fractional bounds, so an x of 12.7 becomes pixel 12.
	 */
	private void setPicture(Image image, Texture pictureTexture) {
		TextureRegion textureRegion = new TextureRegion(pictureTexture,
				(int) this.imageBounds.x, (int) this.imageBounds.y,
				(int) this.imageBounds.width, (int) this.imageBounds.height);
		image.setDrawable(new TextureRegionDrawable(textureRegion));
	}

	/**
	 * Fades the button to 40% over 0.3 s, then runs the optional action, then unlocks root. The
	 * click listener locked root, so this final step is what frees the dialog.
	 */
	void dimButton(TextButton textButton, Action action) {
		textButton.setTouchable(Touchable.disabled);
		if (action == null)
			runTransition(
					textButton,
					Actions.sequence(Actions.alpha(0.4f, 0.3f),
							Actions.run(new EnableDialogTask(this))));
		else {
			runTransition(
					textButton,
					Actions.sequence(Actions.alpha(0.4f, 0.3f), action,
							Actions.run(new EnableContentTask(this))));
		}
	}

	/**
	 * Fades the button fully out over 0.3 s, then unlocks the share and next buttons and root.
	 * hideOptions calls this for each option, so the unlock runs once per button.
	 */
	private void hideButton(TextButton textButton, Action action) {
		textButton.setTouchable(Touchable.disabled);
		if (action == null)
			runTransition(
					textButton,
					Actions.sequence(Actions.alpha(0.0f, 0.3f),
							Actions.run(new EnableOptionsTask(this))));
		else {
			runTransition(
					textButton,
					Actions.sequence(Actions.alpha(0.0f, 0.3f), action,
							Actions.run(new EnableOptionsAltTask(this))));
		}
	}

	/**
	 * Resets the queued actions of the options and picture, then resets the counters.
	 */
	final void resetAnimations() {
		for (int i = 0; i < this.optionButtons.length; i++) {
			resetActorActions(this.optionButtons[i]);
		}
		resetActorActions(this.pictureImage);
		resetCounters();
	}

	/**
	 * Loads the dealer's current question. It restores the placeholder, locks share and next,
	 * replaces the picture texture and relabels the options. It never advances the dealer:
	 * ConfirmAnswerTask calls next() before this runs.
	 */
	final void refreshQuestion() {
		this.refreshPending = false;
		this.hiddenWordButton.setText("???");
		this.volumeButton.setStyle(this.skin.get(
				"volumeon-disabled", ImageButton.ImageButtonStyle.class));
		this.volumeButton.setTouchable(Touchable.disabled);
		this.skin.setEnabled(this.nextButton, false);
		this.nextButton.setTouchable(Touchable.disabled);
		// The current picture is passed to disposeImage before the texture field is reassigned.
		ScreenType.disposeImage(this.pictureImage);
		this.texture = new Texture(Gdx.files.internal(this.wordDealer
				.currentImage()));
		this.texture.setFilter(Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear);
		setPicture(this.pictureImage, this.texture);
		for (int i = 0; i < this.optionButtons.length; i++) {
			this.optionButtons[i]
					.setText(this.wordDealer.getOptions()[i]);
		}
		// Continuous rendering makes render run every frame, not only on input events.
		Gdx.graphics.setContinuousRendering(true);
	}

	final void hideOptions() {
		for (int i = 0; i < this.optionButtons.length; i++) {
			// The first option also plays the correct-answer sound once faded out.
			if (i == 0)
				hideButton(this.optionButtons[i], Actions
						.run(this.correctSound));
			else
				hideButton(this.optionButtons[i], null);
		}
	}

	@Override
	public Image createSnapshotImage() {
		return null;
	}

	public void dispose() {
		super.dispose();
		ScreenType.disposeImage(this.pictureImage);
	}

	@Override
	public void hide() {
		// Pending actions are reset first, and a correctly answered question is replaced now, so
		// the next show already displays the following picture.
		super.hide();
		resetAnimations();
		if (this.refreshPending) {
			refreshQuestion();
		}
	}

	public void reloadLesson() {
		// The profile is fetched again on each call, so the dealer follows the profile the native
		// manager currently returns.
		profile = this.game.getNativeManager().getProfile();
		this.wordDealer = profile.getChooseWordDealer();
		this.wordDealer.setLessonPath(ScreenType
				.getForeignPropertiesPath(profile));
		refreshQuestion();
	}

	/**
	 * Each option is hidden and locked, then waits 1 s, fades in over 0.6 s and is unlocked by
	 * ShowOptionTask, 1.6 s in all.
	 */
	public void animateOptionsIn() {
		for (int i = 0; i < this.optionButtons.length; i++) {
			this.optionButtons[i].getColor().a = 0.0f;
			this.optionButtons[i].setTouchable(Touchable.disabled);
			runTransition(this.optionButtons[i], Actions.sequence(Actions
					.delay(1.0f), Actions.fadeIn(0.6f), Actions.run(new ShowOptionTask(
					WordQuizDialog.this, this.optionButtons[i]))));
		}
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		// On every frame where no transition runs, all option buttons are set touchable.
		if (!this.game.transitioning) {
			for (int i = 0; i < this.optionButtons.length; i++) {
				this.optionButtons[i].setTouchable(Touchable.enabled);
			}
			return;
		}
	}

	@Override
	public void resize(int width, int height) {
		// All three side buttons get the same image size: a computeSize result of 50 gives 50 * 2
		// * 0.82 = 82.
		super.resize(width, height);
		this.volumeButton.getImageCell().size(
				SizeUtil.computeSize(getMaxDimension(), getMinDimension()) * 2
						* 0.82f);
		this.nextButton.getImageCell().size(
				SizeUtil.computeSize(getMaxDimension(), getMinDimension()) * 2
						* 0.82f);
		this.exitButton.getImageCell().size(
				SizeUtil.computeSize(getMaxDimension(), getMinDimension()) * 2
						* 0.82f);
	}

	@Override
	public void show() {
		super.show();
		// Restores full alpha on the options and the frame, which undoes the fades of hideOptions
		// and dimButton, and takes the active screen's snapshot as the transition image.
		this.contentStack.setTouchable(Touchable.enabled);
		for (int i = 0; i < this.optionButtons.length; i++) {
			this.optionButtons[i].getColor().a = 1.0f;
		}
		this.frameButton.getColor().a = 1.0f;
		this.transitionImage = this.game.activeScreen.snapshotImage;
	}
}
