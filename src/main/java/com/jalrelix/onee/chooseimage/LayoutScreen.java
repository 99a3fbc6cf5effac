package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public abstract class LayoutScreen extends BaseScreen {
	// layout constants
	public static int margin = 1;
	/**
	 * Static initializers run once, when the class loads. For example, a min dimension of 480
	 * gives buttonSize 72, and a max of 800 gives panelWidth 720.
	 */
	public static int buttonSize = (int)(getMinDimension() * 0.15f);
	public static int panelWidth = (int)(getMaxDimension() * 0.9f);
	
	public static int designWidth = 799;
	public static int designHeight = 477;

	protected Skin skin = super.getSkin();

	// tables
	protected Table root;
	protected Table mainPanel;
	protected Table sidePanel;
	protected Table sideTop;
	protected Table sideBottom;
	
	public LayoutScreen(com.jalrelix.onee.MainGame game) {
		super(game);

		// background
		backgroundDrawable.setRegion(getBackgroundRegion());

		// create root table
		root = new Table();
		// The root is sized to the stage only here, at construction.
		root.setWidth(stage.getWidth());
		root.setHeight(stage.getHeight());
		root.setBackground(backgroundDrawable);
		stage.addActor(root);

		// determine order of the tables, depending on handedness
		if (profile.getUser().isOptionSet(com.jalrelix.onee.game.SettingKey.lefthanded)) {
			// left hand mode: left screen is the main panel
			mainPanel = new Table();
			root.add(mainPanel).expand().fill();
			sidePanel = new Table();
			root.add(sidePanel).size(panelWidth, (int)stage.getHeight()).padLeft(1 * getScaleFactor());
		} else {
			// right hand mode: left screen is the options panel
			sidePanel = new Table();
			// The side panel always has a fixed size of panelWidth by stage height, and the main
			// panel expands into the rest. Handedness only swaps the order of the two cells.
			root.add(sidePanel).size(panelWidth, (int)stage.getHeight()).padLeft(1 * getScaleFactor());
			mainPanel = new Table();
			root.add(mainPanel).expand().fill();
		}

		// two tables in side panel
		sideTop = new Table();
		// The top row is one buttonSize high. The following row() call makes later cells go below
		// it.
		sidePanel.add(sideTop).height(buttonSize).expandX().fillX();

		sidePanel.row();
		sideBottom = new Table();
	}
}
