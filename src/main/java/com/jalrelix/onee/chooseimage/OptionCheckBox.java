/*
 * Check box that carries an index set after construction and 0 until then.
 * DialogNextButtonListener reads it from the checked box to pick a reply text or to detect the
 * first option.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;

class OptionCheckBox extends CheckBox {
private int index;
final LessonScreen screen;

public OptionCheckBox(LessonScreen screen, String text, CheckBoxStyle style) {
super(text, style);
this.screen = screen;
}
public int getIndex() {
return index;
}
public void setIndex(int index) {
this.index = index;
}
}
