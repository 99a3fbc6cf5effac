/*
 * Base screen that stacks two expanding tables, topTable above bottomTable, inside the table
 * inherited from ThumbnailPanel, for subclasses to fill.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.jalrelix.onee.MainGame;

public class TwoPanelScreen extends ThumbnailPanel {
protected Table topTable = new Table();
protected Table bottomTable = new Table();
public TwoPanelScreen(MainGame game) {
super(game);
table.add(topTable).expand().fill();
table.row();
table.add(bottomTable).expand().fill();
}
}
