/*
 * Shows one phrase at a time as two speech boxes: the foreign phrase in the top half of the side
 * panel and its native translation in the bottom half. Both are wrapped, centered white labels
 * over an untouchable dialog background. The constructor rebuilds sidePanel, wires the volume,
 * next, previous and exit buttons to listeners in this package, and ends with reloadLesson.
 * reloadLesson takes the profile's FraseCursor, points it at the current language files and fills
 * the labels. The next and previous listeners move dealer and then call updateLabels, so dealer is
 * the state they share with this screen.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.utils.Align;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.FraseCursor;
import com.jalrelix.onee.ui.ScreenType;
import com.jalrelix.onee.ui.SizeUtil;

public class PhraseDialog extends LayoutScreen {

  /**
   * This is set by reloadLesson, which the constructor calls, so every listener can dereference
   * it from the first click on.
   */
  FraseCursor dealer;

  private Label foreignLabel;
  private Label nativeLabel;

  private ImageButton volumeButton;
  private ImageButton previousButton;
  private ImageButton nextButton;
  private ImageButton exitButton;

  public PhraseDialog(MainGame game) {
    super(game);

    /*
     * Foreign phrase stack, in the top half
     */
    Stack foreignStack = new Stack();

    /*
     * Native phrase stack, in the bottom half
     */
    Stack nativeStack = new Stack();

    /*
     * Dialog box icons
     */
    ImageButton foreignBackground = new ImageButton(skin.get("dialog", ImageButtonStyle.class));
    // Neither background reacts to touch; they only frame the labels stacked over them.
    foreignBackground.setTouchable(Touchable.disabled);
    ImageButton nativeBackground = new ImageButton(skin.get("dialog", ImageButtonStyle.class));
    nativeBackground.setTouchable(Touchable.disabled);

    /*
     * Configure side panel
     */
    sidePanel.clear();
    sidePanel.add(sideTop)
             .height(Gdx.graphics.getHeight() / 2.0f - margin * 1.5f)
             .expandX().fill()
             .padBottom(margin)
             .padLeft(margin);
    sidePanel.row();
    sidePanel.add(sideBottom)
             .height(Gdx.graphics.getHeight() / 2.0f - margin * 1.5f)
             .expandX().fill()
             .padLeft(margin);

    /*
     * Phrase labels
     */
    foreignLabel = new Label("",getStyle("header",Label.LabelStyle.class));
    foreignLabel.setWrap(true);
    foreignLabel.setAlignment(Align.center);
    foreignLabel.setColor(Color.WHITE);

    foreignStack.add(foreignBackground);
    // Added after the background so the label draws on top.
    foreignStack.add(foreignLabel);
    sideTop.add(foreignStack).expand().fill();

    nativeLabel = new Label("",getStyle("header",Label.LabelStyle.class));
    nativeLabel.setWrap(true);
    nativeLabel.setAlignment(Align.center);
    nativeLabel.setColor(Color.WHITE);

    nativeStack.add(nativeBackground);
    nativeStack.add(nativeLabel);
    sideBottom.add(nativeStack).expand().fill();

    volumeButton = new ImageButton(skin.get("volumeon",ImageButtonStyle.class));
    volumeButton.addListener(new PhraseSpeakListener(this));

    /*
     * Main Panel Layout
     */
    mainPanel.add(volumeButton).height(buttonSize - margin * 2).width(buttonSize - margin * 2).expand().pad(margin).top();
    mainPanel.row();

    nextButton = new ImageButton(skin.get("next",ImageButtonStyle.class));
    nextButton.addListener(new PhraseNextListener(this));
    mainPanel.add(nextButton).height(buttonSize - margin * 2).width(buttonSize - margin * 2).expand().pad(margin).top();

    mainPanel.row();
    previousButton = new ImageButton(skin.get("previous",ImageButtonStyle.class));
    previousButton.addListener(new PhrasePreviousListener(this));
    mainPanel.add(previousButton).height(buttonSize - margin * 2).width(buttonSize - margin * 2).expand().pad(margin).top();
    exitButton = new ImageButton(skin.get("exit",ImageButtonStyle.class));
    exitButton.addListener(new PhraseExitListener(this));

    mainPanel.row();
    mainPanel.add(exitButton).height(buttonSize - margin * 2).width(buttonSize - margin * 2).pad(margin).bottom();

    /*
     * Layout the UI controls
     */
    mainPanel.pack();

    /*
     * Load the phrases and show the current one
     */
    reloadLesson();

  }

  /**
   * Reads the cursor's current position; callers move dealer before calling this.
   */
  final void updateLabels() {

    foreignLabel.setText(dealer.getForeignFrase());
    nativeLabel.setText(dealer.getNativeFrase());

  }

  /*
   * A frame buffer capture version of the screen image
   */
  @Override
  public Image createSnapshotImage() {

    return (new Image(captureFrameTexture()));

  }

  @Override
  public void hide() {

    super.hide();

    // Refreshes both labels from dealer's current position as the screen goes away.
    updateLabels();

  }

  /*
   * Prepare the component for display
   */
  public void reloadLesson() {

    // Uses the inherited profile field as already set, without fetching the profile again as
    // ImageDialog does.
    dealer = profile.getFraseDictionaryDealer();

    // Both paths are set before updateLabels so the phrases come from the profile's current
    // languages.
    dealer.setForeignLessonPath(ScreenType.getForeignPropertiesPath(profile));
    dealer.setNativeLessonPath(ScreenType.getNativePropertiesPath(profile));

    /*
     * Update the user interface
     */
    updateLabels();

  }

  /*
   * Adjust the user interface
   */
  @Override
  public void resize(int width, int height) {

    super.resize(width,height);

    /*
     * Resize controls relative to display
     */
    volumeButton.getImageCell().size(SizeUtil.computeSize(getMaxDimension(), getMinDimension()) * 2 * 0.82f);
    nextButton.getImageCell().size(SizeUtil.computeSize(getMaxDimension(), getMinDimension()) * 2 * 0.82f);
    previousButton.getImageCell().size(SizeUtil.computeSize(getMaxDimension(), getMinDimension()) * 2 * 0.82f);
    exitButton.getImageCell().size(SizeUtil.computeSize(getMaxDimension(), getMinDimension()) * 2 * 0.82f);

  }

  @Override
  public void show() {

    super.show();

    /*
     * Use the active screen's snapshot as the transition image
     */
    transitionImage = game.activeScreen.snapshotImage;

  }

}
