/*
 * Speaks the current feedback line aloud when the dialog text is clicked. It picks the female or
 * male variant of a line split on '%', and fills the $NAME$, $CITY$ and $COUNTRY$ placeholders. It
 * resolves '&' alternatives through selectLineForPath and speaks only when no speech is already in
 * progress. The dialog dealer is switched to the native bundle for the lookups and back to the
 * foreign bundle at the end, so the two selectLesson calls must stay paired.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.ScreenType;

class DialogTextListener extends ClickListener {
final LessonScreen screen;

DialogTextListener(LessonScreen screen) {
super();
this.screen = screen;
}
@Override 
public void clicked(InputEvent event, float x, float y) {
super.clicked(event, x, y);
String line;
if (screen.profile.getUser().isOptionSet(SettingKey.female)) {
// For 'A%B', a female user gets B and anyone else gets A; a line without '%' is used whole for
// both.
if (screen.feedbackTexts[screen.feedbackIndex].split("%").length > 1) {
line = screen.feedbackTexts[screen.feedbackIndex].split("%")[1];
} else {
line = screen.feedbackTexts[screen.feedbackIndex].split("%")[0];
}
} else {
line = screen.feedbackTexts[screen.feedbackIndex].split("%")[0];
}
// Placeholder values are read from the native-language bundle, so the dealer must be switched
// before any lookup.
screen.dialogDealer.selectLesson(ScreenType.getNativePropertiesPath(screen.profile), false);
if (screen.profile.getUser().isOptionSet(SettingKey.female)) {
// fill in the name, city and country placeholders from the native strings
if (line.contains("$")) {
// Starred forms take one entry of the ';'-separated bundle value, chosen by the digit after the
// first '*' in the original line; for example $CITY*1$ with the value 'X;Y' becomes Y. Every
// starred placeholder in the line uses that same first digit.
line = line.replaceAll("\\$NAME\\$", screen.dialogDealer.getBundle().getString("W_NAME")).replaceAll("\\$CITY\\$", screen.dialogDealer.getBundle().getString("CITY_" + MainGame.languageCode.toUpperCase())).replaceAll("\\$CITY\\*[0-9]\\$", screen.dialogDealer.getBundle().getString("CITY_" + MainGame.languageCode.toUpperCase()).split(";")[line.indexOf('*') > -1 ? Character.getNumericValue(line.charAt(line.indexOf('*') + 1)) : 0]).replaceAll("\\$COUNTRY\\$", screen.dialogDealer.getBundle().getString("COUNTRY_" + MainGame.languageCode.toUpperCase())).replaceAll("\\$COUNTRY\\*[0-9]\\$", screen.dialogDealer.getBundle().getString("COUNTRY_" + MainGame.languageCode.toUpperCase()).split(";")[line.indexOf('*') > -1 ? Character.getNumericValue(line.charAt(line.indexOf('*') + 1)) : 0]);
}
// Only lines that split into more than one '&' part go through selectLineForPath.
if (line.split("&").length > 1) {
line = screen.selectLineForPath(line);
}
// Skipping while speech is running keeps utterances from overlapping.
if (!screen.game.createSnapshotImage().isSpeaking()) {
screen.game.createSnapshotImage().speak(line);
}
} else {
if (line.contains("$")) {
// Same substitutions as the female branch, except that $NAME$ takes M_NAME instead of W_NAME.
line = line.replaceAll("\\$NAME\\$", screen.dialogDealer.getBundle().getString("M_NAME")).replaceAll("\\$CITY\\$", screen.dialogDealer.getBundle().getString("CITY_" + MainGame.languageCode.toUpperCase())).replaceAll("\\$CITY\\*[0-9]\\$", screen.dialogDealer.getBundle().getString("CITY_" + MainGame.languageCode.toUpperCase()).split(";")[line.indexOf('*') > -1 ? Character.getNumericValue(line.charAt(line.indexOf('*') + 1)) : 0]).replaceAll("\\$COUNTRY\\$", screen.dialogDealer.getBundle().getString("COUNTRY_" + MainGame.languageCode.toUpperCase())).replaceAll("\\$COUNTRY\\*[0-9]\\$", screen.dialogDealer.getBundle().getString("COUNTRY_" + MainGame.languageCode.toUpperCase()).split(";")[line.indexOf('*') > -1 ? Character.getNumericValue(line.charAt(line.indexOf('*') + 1)) : 0]);
}
if (line.split("&").length > 1) {
line = screen.selectLineForPath(line);
}
if (!screen.game.createSnapshotImage().isSpeaking()) {
screen.game.createSnapshotImage().speak(line);
}
}
// Switches the dealer back to the foreign-language bundle, selected with true.
screen.dialogDealer.selectLesson(ScreenType.getForeignPropertiesPath(screen.profile), true);
}
}
