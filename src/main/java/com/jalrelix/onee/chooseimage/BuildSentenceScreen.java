/*
 * Runs the sentence-building exercise: the dealer's foreign sentence is split into shuffled word
 * buttons, and the user drags them onto the answer label in sentence order. The screen holds the
 * state that WordDragListener and WordDropTarget read and change: the expected-word and
 * punctuation queues, the pending marks, the built text and the capitalize and dropped flags. The
 * constructor lays out two side stacks and three main-panel buttons, then calls reloadLesson,
 * which configures the dealer and calls resetSentence to deal and lay out a sentence.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.utils.Align;
import com.jalrelix.onee.ui.SizeUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;

public class BuildSentenceScreen extends LayoutScreen {
	private com.jalrelix.onee.ui.DragSource dragListener;
	com.jalrelix.onee.ui.DragResult dragPayload;
	float dragOffsetX;
	float dragOffsetY;
	Image arrowImage;
	TextButton selectedButton = null;
	String builtText = "";
	/**
	 * Used both as the optional prefix and suffix when WordDropTarget matches a button against the
	 * expected word, and to strip marks from button captions.
	 */
	String punctuationPattern = "[¿?¡!.,]*";
	/**
	 * True until the first correct drop: that word is capitalized and gets no leading space, and
	 * every later word gets a space.
	 */
	boolean capitalizeNext = true;
	/**
	 * Marks not yet attached to a placed word; the label always shows builtText followed by these.
	 */
	String pendingMarks = "";
	/**
	 * Cleared when each drag begins and set by an accepted drop, so the drag's end can tell
	 * whether to play the error sound.
	 */
	boolean wordDropped = false;
	Table wordArea = new Table();
	
	/**
	 * Instance initializers run after super(game) returns and before the constructor body, so the
	 * inherited profile is already available here.
	 */
	com.jalrelix.onee.game.PhraseDeck sentenceDealer = profile.getBsDealer();
	private Table sentenceTable;
	private Table answerTable;
	private com.jalrelix.onee.ui.DragController dragAndDrop;
	/**
	 * Raw words in sentence order, marks included and the first word lowercased; the drop target
	 * compares each button with the head of this queue.
	 */
	LinkedList expectedWords;
	/**
	 * Runs of marks in sentence order; a lone "?" is stored as "\\?" because drop passes entries
	 * to replaceFirst as a regex.
	 */
	LinkedList expectedPunctuation;
	String sentence;
	Label sentenceLabel;
	Label completeLabel;
	private com.jalrelix.onee.ui.DropTarget dropTarget;
	ImageButton volumeButton;
	ImageButton nextButton;
	private ImageButton exitButton;

	public BuildSentenceScreen(com.jalrelix.onee.MainGame game) {
		super(game);

		Stack sentenceStack = new Stack();
		Stack answerStack = new Stack();
		
		ImageButton sentenceOverlay = new ImageButton(skin.get("transparent-img", ImageButtonStyle.class));
		sentenceOverlay.setTouchable(Touchable.disabled);
		ImageButton answerOverlay = new ImageButton(skin.get("transparent-img", ImageButtonStyle.class));
		answerOverlay.setTouchable(Touchable.disabled);

		sentenceTable = new Table();
		answerTable = new Table();
		
		dragAndDrop = new com.jalrelix.onee.ui.DragController();
		dragAndDrop.setTapTimeout(1);
		expectedWords = new LinkedList();
		expectedPunctuation = new LinkedList();
		sentence = new String();

		// create two tables in side panel
		sidePanel.clear();

		sentenceTable.setBackground(skin.getDrawable("dialog"));
		sentenceStack.add(sentenceTable);
		sentenceStack.add(wordArea);
		sentenceStack.add(sentenceOverlay);

		// Each stack takes half the stage height less 1.5 margins, e.g. a 480 stage with margin 1
		// gives 238.5, leaving room for the padding.
		sidePanel.add(sentenceStack).height(stage.getHeight()/2f - (margin*1.5f))
				.expandX().fill().padBottom(margin).padLeft(margin);

		sidePanel.row();
		answerTable.setBackground(skin.getDrawable("dialog"));
		answerStack.add(answerTable);
		answerStack.add(answerOverlay);
		sidePanel.add(answerStack).height(stage.getHeight()/2f - (margin*1.5f))
				.expandX().fill().padLeft(margin);
		wordArea.clear();
		answerTable.clear();

		sentenceLabel = new Label("", getStyle("header", LabelStyle.class));
		sentenceLabel.setWrap(true);
		sentenceLabel.setAlignment(Align.center);
		sentenceLabel.setColor(Color.WHITE);

		completeLabel = new Label("", getStyle("header", LabelStyle.class));
		completeLabel.setWrap(true);
		completeLabel.setAlignment(Align.center);
		completeLabel.setColor(Color.WHITE);
		
		// This label is also the drop target's actor, so words are dropped onto the answer panel.
		answerTable.add(sentenceLabel).expand().fill();
		answerTable.setZIndex(0);
		answerStack.setZIndex(0);

		dropTarget =new WordDropTarget(this, sentenceLabel);
		dragAndDrop.addTarget(dropTarget);

		// add buttons
		volumeButton = new ImageButton(skin.get("volumeon-disabled", ImageButtonStyle.class));
		// Play and next stay disabled until WordDropTarget sees the sentence complete.
		volumeButton.setTouchable(Touchable.disabled);
		volumeButton.addListener(new PlaySentenceClickListener(this));
		mainPanel.add(volumeButton).height(buttonSize - (margin*2)).width(buttonSize - (margin*2)).expand().fillX().pad(margin)
				.top();

		mainPanel.row();
		nextButton = new ImageButton(skin.get("next-disabled", ImageButtonStyle.class));
		nextButton.setTouchable(Touchable.disabled);
		nextButton.addListener(new NextSentenceClickListener(this));
		mainPanel.add(nextButton).height(buttonSize - (margin*2)).width(buttonSize - (margin*2)).expand().fillX().pad(margin)
				.top();

		mainPanel.row();
		exitButton = new ImageButton(skin.get("exit", ImageButtonStyle.class));
		exitButton.addListener(new ActivityMenuClickListener(this));
		mainPanel.add(exitButton).height(buttonSize - (margin*2)).width(buttonSize - (margin*2)).fillX().pad(margin).bottom();
		mainPanel.pack();
		
		// Must run last, since it and resetSentence use arrowImage, sentenceLabel, volumeButton
		// and nextButton, which are all created above.
		reloadLesson();
	}
	
	
	@Override
	public Image createSnapshotImage () {
		return new Image(captureFrameTexture());
	}
	
	@Override
	public void hide() {
		super.hide();
		// Leaving the screen discards any half-built answer and lays out the dealer's current
		// sentence again.
		resetSentence();
	}
	
	public void reloadLesson() {
		// Recreated on each reload and sized by the scale factor.
		arrowImage = new Image(game.getActivityMenuAtlas().findRegion("bsarrow"));
		sentenceTable.clear();
		sentenceTable.add(arrowImage).width(arrowImage.getWidth() * getScaleFactor()).height(arrowImage.getHeight() * getScaleFactor());

		// load dealer words
		sentenceDealer.configure(
				com.jalrelix.onee.ui.ScreenType.getForeignPropertiesPath(profile),
				com.jalrelix.onee.ui.ScreenType.getNativePropertiesPath(profile),
				Integer.parseInt(profile.getLesson().substring(6)));

		// Parses the lesson id from character index 6 onward; a shorter string makes substring
		// throw, and non-digits make parseInt throw NumberFormatException.
		resetSentence();
	}

	/**
	 * Both queues and pendingMarks must be empty before buildWordButtons appends to them.
	 */
	public void resetSentence() {
		wordArea.clear();
		arrowImage.setVisible(true);
		sentenceLabel.setText("");
		expectedWords.clear();
		expectedPunctuation.clear();
		pendingMarks = "";
		builtText = "";
		// Only peeked here; the native counterpart is taken with pollNative once the sentence is
		// complete.
		sentence = sentenceDealer.peekForeign();
		buildWordButtons();
		
		volumeButton.setStyle(skin.get("volumeon-disabled", ImageButtonStyle.class));
		volumeButton.setTouchable(Touchable.disabled);
		nextButton.setStyle(skin.get("next-disabled", ImageButtonStyle.class));
		nextButton.setTouchable(Touchable.disabled);
		// Restored so the first word of the new sentence is capitalized and has no leading space.
		capitalizeNext = true;
	}

	public void buildWordButtons() {
		// Splits on single spaces, so a double space yields an empty word.
		String[] words = sentence.split(" ");
		// The sentence-initial capital is not shown on its button, and WordDropTarget capitalizes
		// whichever word is placed first.
		words[0] = words[0].toLowerCase();
		for (String word : words) {
			expectedWords.add(word);
			// Every character that is not a mark or a space acts as a separator, leaving only runs
			// of marks, e.g. "hola!!" gives four empty strings and "!!".
			String[] markRuns = word.split("[^¿?¡!., ]");
			for (String markRun : markRuns) {
				if (!markRun.equals("")) {
					// Marks are shown in the label before any word is placed.
					sentenceLabel.setText(sentenceLabel.getText() + markRun);
					pendingMarks += markRun;
					expectedPunctuation.add(markRun.equals("?") ? "\\?" : markRun);
				}
			}
		}
		// shuffle the words
		Collections.shuffle(Arrays.asList(words));
		Table rowTable = new Table();
		float rowWidth = 0f;

		for (String word : words) {
			TextButton button = new TextButton(word.replaceAll(punctuationPattern, ""),
					getStyle("smallYellow", TextButtonStyle.class));
			// Each button counts as at least 60 wide plus a 10 gap.
			rowWidth += (button.getWidth() < 60 ? 60 : button.getWidth()) + 10;
			// if this button puts us over the top, start a new row
			if (rowWidth > getMaxDimension() * .85 - 20) {
				wordArea.add(rowTable).left();
				wordArea.row();
				rowTable = new Table();
				rowWidth = (button.getWidth() < 60 ? 60 : button.getWidth()) + 10;
			}
			rowTable.add(button).minWidth(60).pad(8).expandX().fillX();

			// Each button gets its own drag source; the field keeps only the last one.
			dragListener = new WordDragListener(this, button);
			dragAndDrop.addSource(dragListener);
		}

		// The last row is never added inside the loop.
		wordArea.add(rowTable).left();
	}
	
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Each icon is 1.64 times the computed size.
		volumeButton.getImageCell().size(SizeUtil.computeSize(getMaxDimension(), getMinDimension()) * 2 * 0.82f);
		nextButton.getImageCell().size(SizeUtil.computeSize(getMaxDimension(), getMinDimension()) * 2 * 0.82f);
		exitButton.getImageCell().size(SizeUtil.computeSize(getMaxDimension(), getMinDimension()) * 2 * 0.82f);
	}
	
	@Override
	public void show() {
		super.show();
		// the drag offset should be different for left- and right-handed mode
		if (profile.getUser().isOptionSet(com.jalrelix.onee.game.SettingKey.lefthanded)) {
			// left-handed
			dragAndDrop.setOffset(120, -20);
		} else {
			// right-handed
			dragAndDrop.setOffset(-40, -20);
		}
		
		// reuse the active screen's snapshot as the transition image
		transitionImage = game.activeScreen.snapshotImage;
	}
}
