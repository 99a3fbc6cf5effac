/*
 * Base panel that fills the stage with a stack holding a table drawn over the background region.
 * Its snapshot wraps the captured frame texture in an Image.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.jalrelix.onee.MainGame;

public class ThumbnailPanel extends BaseScreen {
	protected int padding;
	protected Table table;
	protected Stack stack;
	
	public ThumbnailPanel(MainGame game) {
		super(game);
		
		// The int cast truncates: a scale factor of 1.5 gives 7.5, stored as 7.
		padding = (int) (5 * getScaleFactor());
		table = new Table();
		
		backgroundDrawable.setRegion(getBackgroundRegion());
		table.setBackground(backgroundDrawable);
		
		stack = new Stack();
		stack.setFillParent(true);
		stack.add(table);
		
		stage.addActor(stack);
	}
	
	@Override
	public Image createSnapshotImage() {
		TextureRegion region = captureFrameTexture();
		return new Image(region);
	}
}
