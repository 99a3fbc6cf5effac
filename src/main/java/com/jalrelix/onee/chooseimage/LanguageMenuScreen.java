package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.ui.ScreenType;

/**
 * Selects native language.
 */
public class LanguageMenuScreen extends TwoPanelScreen {
    /**
     * Preferred sizes for this screen, in unscaled units.
     */
    public final float scale = 1.5f;
    public final int labelWidth = 97;
    /**
     * Standard height of header.
     */
    public final int headerHeight = 62;
    public final int maxWidth = 470;
    public final int cellSpacing = 90;
    public final int rowHeight = 137;
    public final int rowPadding = 102;
    public final int padRight = 15;
    public final int rowSpacing = 52;
    /**
     * Background images.
     */
    private TextureRegion headerRegion;
    private TextureRegion[] doorRegions;
    /**
     * Header table.
     */
    private Table headerTable;
    /**
     * Rows of language choices.
     */
    private Table[] rowTables;
    /**
     * Native extension when the screen was shown.
     */
    String nativeExtension = "";

    /**
     * Construct menu screen.
     */
    public LanguageMenuScreen(final MainGame game) {
        super(game);
        // Header is shown in the foreign language.
        ScreenType.setLanguage(profile.getForeignExtension());
        final String header = ScreenType.getString("NATIVE_LANGUAGE_MENU_SCREEN_HEADER");
        // Each entry is {language code, message}; the four rows here must match rowTables and the
        // four door regions loaded in show().
        final String[][] languages = new String[4][2];
        languages[0][0] = MainGame.nativeLanguageCodes[0];
        languages[1][0] = MainGame.nativeLanguageCodes[1];
        languages[2][0] = MainGame.nativeLanguageCodes[2];
        languages[3][0] = MainGame.nativeLanguageCodes[3];

        // Each row's message is shown in its own language.
        for (int i = 0; i < languages.length; i++) {
            ScreenType.setLanguage(languages[i][0]);
            languages[i][1] = ScreenType.getString("NATIVE_LANGUAGE_MENU_SCREEN_MESSAGE");
        }

        headerTable = new Table();
        // Must be as long as languages, because buildRows writes rowTables[i] for every row.
        rowTables = new Table[4];

        buildHeader(header);
        buildRows(languages);
    }

    /**
     * Build header.
     *
     * @param header Caption of the header.
     */
    private void buildHeader(final String header) {
        // Add header table.
        final Color color[] = new Color[14];
        color[0] = Color.RED;
        color[1] = Color.BLUE;
        color[2] = Color.GREEN;
        color[3] = Color.YELLOW;
        color[4] = Color.ORANGE;
        color[5] = Color.BLUE;
        color[6] = Color.GREEN;
        color[7] = Color.YELLOW;
        color[8] = Color.RED;
        color[9] = Color.GREEN;
        color[10] = Color.ORANGE;
        color[11] = Color.BLUE;
        color[12] = Color.YELLOW;
        color[13] = Color.ORANGE;

        final Label headerLabel = new Label(header, getStyle("header", Label.LabelStyle.class));
        headerLabel.setColor(Color.BLACK);
        headerTable.add(headerLabel);
        // Load button background.
        headerRegion = new TextureRegion();
        headerTable.setBackground(new TextureRegionDrawable(headerRegion));
        // Add cell to top table.
        topTable.add(headerTable).height(getScaleFactor() * headerHeight + padding * 2);

    }

    /**
     * Build table rows.
     * @param languages Language codes and their messages.
     */
    private void buildRows(final String[][] languages) {
        // Build rows with information for each language.
        // Load button background.
        doorRegions = new TextureRegion[languages.length];

        // Add rows to table.
        final Table table = new Table();
        for (int i = 0; i < languages.length; i++) {
            // Empty here; show() fills it with "door" + i.
            doorRegions[i] = new TextureRegion();
            final Label label = new Label(languages[i][1], getStyle("whiteLabel", Label.LabelStyle.class));
            label.setColor(Color.BLACK);
            label.setAlignment(Align.center);
            // The label ignores touches, so a tap on the text goes to the row's listener.
            label.setTouchable(Touchable.disabled);

            final Image doorImage = new Image(doorRegions[i]);
            final Table rowTable = new Table();
            // Add listeners to select language.
            rowTable.addListener(new LanguageClickListener(this, languages[i][0]));
            // A Table only passes touches to its children by default; enabling it lets taps
            // between the image and the label select the row.
            rowTable.setTouchable(Touchable.enabled);
            // Add labels to row.
            rowTable.add(doorImage).width(getScaleFactor() * 74.73f).height(getScaleFactor() * 50).padRight(getScaleFactor()* 30).right();
            rowTable.add(label).fillX().expand().left();
            // Add row to table.
            table.add(rowTable).expand().bottom().left().padBottom(getScaleFactor() * 20);
            table.row();
            // Save table.
            rowTables[i] = rowTable;
        }


        bottomTable.add(table);
        bottomTable.row();
        // bottomTable must already be a cell of the panel table, or getCell returns null.
        this.table.getCell(bottomTable).padBottom(20.0f);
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
    public void show() {
        super.show();
        // Load header image.
        headerRegion.setRegion(game.getNativeLanguageMenuAtlas().findRegion("headerbg"));
        // Load door images.
        for (int i = 0; i < 4; i++) {
            // The bound of 4 must match the length of doorRegions.
            doorRegions[i].setRegion(game.getNativeLanguageMenuAtlas().findRegion("door" + i));
        }
        // Initialize native extension.
        nativeExtension = profile.getNativeExtension();

        transitionImage = game.activeScreen.snapshotImage;
    }
}
