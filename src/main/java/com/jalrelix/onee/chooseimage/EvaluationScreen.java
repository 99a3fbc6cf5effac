/*
 * Screen offering buy, like and dislike options under a header that has back and share buttons.
 * show() reads localized texts in the native language, then builds the header in the top table and
 * the option check boxes in the bottom table. While MainGame.soundEnabled is set, a review message
 * and the BUY option are shown. endTransition clears that flag after a purchase and rebuilds the
 * options without them. resize sizes the header icons and depends on show() having created them.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.ui.Refreshable;
import com.jalrelix.onee.ui.ScreenType;
import com.jalrelix.onee.ui.SizeUtil;

public class EvaluationScreen extends TwoPanelScreen implements Refreshable {
private ImageButton previousButton;
private Label headerLabel;
private ImageButton shareButton;
private String headerText;
private String[] optionTexts;
private CheckBox[] checkBoxes;
public final float headerScale = 1.5f;
public final int optionWidth = 97;
public final int optionHeight = 62;
public final int panelWidth = 470;
public final int panelHeight = 90;
public final int iconWidth = 137;
public final int iconHeight = 102;
public final int margin = 15;
public final int rowHeight = 52;
/**
 * Read and cleared by BackButtonListener: when true, one back press leads to the lesson menu
 * instead of the activity menu.
 */
public boolean returnToLessonMenu = false;
public EvaluationScreen(MainGame game) {
super(game);
// Registers this screen as the refresher on the object returned by game.createSnapshotImage().
game.createSnapshotImage().setRefresher(this);
}
/**
 * Builds one option whose check box style is looked up by the option's lowercased name, for
 * example "like", and attaches an OptionClickListener for that option.
 */
private CheckBox createCheckBox(Color color, boolean fontBold, String text, EvaluationOption element, float imageScale) {
CheckBox option = new CheckBox(text, getStyle(element.name().toLowerCase(), CheckBox.CheckBoxStyle.class));
// The label is forced to black whatever the style's font color is.
option.getLabel().getColor().set(Color.BLACK);
// The cell is sized from the image's own size. For example, imageScale 0.2 at scale factor 1 turns a
// 100-unit image into 20.
option.getImageCell().size(option.getImage().getWidth() * getScaleFactor() * imageScale, option.getImage().getHeight() * getScaleFactor() * imageScale);
option.addListener(new OptionClickListener(this, element));
option.align(Align.left);
return option;
}
/**
 * Rebuilds the top table: a back button, the header label bottom-aligned in an expanding middle
 * cell, and a share button. Both icon cells are 68 units times the scale factor.
 */
private void buildHeader(String text) {
topTable.clear();
previousButton = new ImageButton(skin.get("previous", ImageButton.ImageButtonStyle.class));
previousButton.addListener(new BackButtonListener(this));
topTable.add(previousButton).fill().height(getScaleFactor() * 68.0f).width(getScaleFactor() * 68.0f).top();
headerLabel = new Label(text, getStyle("header", LabelStyle.class));
headerLabel.setColor(Color.BLACK);
Table table = new Table();
table.add(headerLabel).bottom();
topTable.add(table).expand().bottom().pad(padding, 0.0f, padding, 0.0f);
shareButton = new ImageButton(skin.get("share", ImageButton.ImageButtonStyle.class));
shareButton.addListener(new ShareButtonListener(this));
topTable.add(shareButton).fill().height(getScaleFactor() * 68.0f).width(getScaleFactor() * 68.0f).top();
}
/**
 * Rebuilds the bottom table; values needs one text per option, indexed by ordinal. checkBoxes is
 * also indexed by ordinal, so when soundEnabled is false the BUY slot stays null and only LIKE and
 * DISLIKE rows are added.
 */
private void buildOptions(String[] values) {
checkBoxes = new CheckBox[values.length];
Table content = new Table();
Table pactTable = new Table();
bottomTable.clear();
if (MainGame.soundEnabled) {
Label dialogText = new Label("", (LabelStyle) getStyle("small", LabelStyle.class));
dialogText.setAlignment(1);
// A profile that has already reviewed gets the redirect message; otherwise it gets the review
// request.
if (profile.getReviewed()) {
dialogText.setText(ScreenType.getString("GOOGLE_PLAY_REDIRECT_DIALOG_MESSAGE"));
dialogText.setColor(Color.BLACK);
} else {
dialogText.setText(ScreenType.getString("GOOGLE_PLAY_REVIEW_DIALOG_MESSAGE"));
dialogText.setColor(Color.BLACK);
}
pactTable.add(dialogText).expand().fillX().center();
}
float maxLength = 0.0f;
int count = 0;
for (EvaluationOption element : EvaluationOption.values()) {
// The skipped BUY still advances count, so LIKE and DISLIKE keep their ordinal positions 1 and 2.
if (element == EvaluationOption.BUY && !MainGame.soundEnabled) count++;
else {
switch(element) {
case LIKE:
case DISLIKE:
checkBoxes[count] = createCheckBox(Color.BLACK, true, values[count], element, 0.2f);
break;
case BUY:
checkBoxes[count] = createCheckBox(Color.BLACK, true, values[count], element, 0.3f);
break;
}
maxLength = Math.max(maxLength, checkBoxes[count].getLabel().getWidth());
count++;
}
}
for (int i = 0; i < checkBoxes.length; i++) {
if (checkBoxes[i] != null) {
// Index 2 is DISLIKE, the last row, which gets an extra 50 units of bottom padding times the scale
// factor.
if (i == 2) content.add(checkBoxes[i]).expandX().fillX().pad(10.0f * getScaleFactor()).padBottom(50f * getScaleFactor()).left();
else content.add(checkBoxes[i]).expandX().fillX().pad(10.0f * getScaleFactor()).left();
content.row();
}
}
content.pack();
// The message table is added under the same condition under which it was filled.
if (MainGame.soundEnabled) {
bottomTable.add(pactTable).expand().fill();
bottomTable.row();
}
bottomTable.add(content).padBottom(getScaleFactor() * 10.0f).top();
}
@Override
public void dispose() {
super.dispose();
}
@Override
public void hide() {
super.hide();
}
@Override
public void endTransition() {
// rebuild the options without the buy entry
if (game.createSnapshotImage().isPurchased()) {
// Clearing the flag is what makes buildOptions leave out BUY and the review message.
MainGame.soundEnabled = false;
buildOptions(optionTexts);
}
}
@Override
public void resize(int width, int height) {
super.resize(width, height);
// Both icon cells get 1.64 times SizeUtil.computeSize. resize relies on show() having built these
// buttons.
previousButton.getImageCell().size(SizeUtil.computeSize(getMaxDimension(), getMinDimension()) * 2 * 0.82f);
shareButton.getImageCell().size(SizeUtil.computeSize(getMaxDimension(), getMinDimension()) * 2 * 0.82f);
}
@Override
public void show() {
super.show();
// The language must be set before any text is read; keys are EVALUATION_SCREEN_HEADER and
// EVALUATION_SCREEN_ plus each option name, for example EVALUATION_SCREEN_LIKE.
ScreenType.setLanguage(profile.getNativeExtension());
headerText = ScreenType.getString("EVALUATION_SCREEN_HEADER");
// Kept in a field so endTransition can rebuild the options with the same texts.
optionTexts = new String[EvaluationOption.values().length];
int count = 0;
for (EvaluationOption element : EvaluationOption.values()) {
optionTexts[count++] = ScreenType.getString("EVALUATION_SCREEN_" + element.name());
}
buildHeader(headerText);
buildOptions(optionTexts);
// Takes the snapshot image of game.activeScreen as this screen's transition image.
transitionImage = game.activeScreen.snapshotImage;
}
}
