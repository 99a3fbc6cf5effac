/*
 * Builds the preferences screen: a toolbar with a back button and header, three option rows that
 * each pair a left and a right ImageButton, and a preview row whose button shows a texture built
 * from the game's snapshot image. The arrays of buttons, drawables and labels are shared by index,
 * with each option row at its SettingKey ordinal and the preview row at index 3. Option listeners
 * call enableLeftButton or enableRightButton and write the choice to the profile. A preview click
 * only sets previewDirty, and render then rebuilds the texture. show reapplies the language and
 * the profile's button states each time the screen appears.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.ScreenType;
import com.jalrelix.onee.ui.SizeUtil;

/**
 * Manage settings in user preferences.
 */
public class PreferencesScreen extends TwoPanelScreen {
    public final float scale = 0.65f;
    public final int buttonSize = 128;
    /**
     * Place for preferences text.
     */
    private Label headerLabel;
    private Image backgroundImage;
    private Table backgroundTable;

    private ImageButton previousButton;
    private ImageButton nextButton;
    /**
     * Row holding the preview button.
     */
    private Table previewTable;
    /**
     * Owns the preview texture; rebuildPreview and dispose free the texture it currently holds.
     */
    private TextureRegion previewRegion;
    /**
     * Preview texture needs rebuilding on next render.
     */
    public boolean previewDirty = false;
    /**
     * Touch up event.
     */
    private InputEvent touchUpEvent;
    /**
     * Place for profile preferences options.
     */
    private Label[] optionLabels;
    /**
     * Style for widgets.
     */
    /**
     * Left buttons of the option rows.
     */
    private ImageButton[] leftButtons;
    /**
     * Right buttons of the option rows.
     */
    private ImageButton[] rightButtons;
    /**
     * Button drawables.
     */
    private TextureRegionDrawable[] leftDrawables;
    /**
     * Button drawables.
     */
    private TextureRegionDrawable[] rightDrawables;

    /**
     * Construct menu screen.
     */
    public PreferencesScreen(final MainGame game) {
        super(game);
        // Created once with its type preset to touchUp.
        touchUpEvent = new InputEvent();
        touchUpEvent.setType(InputEvent.Type.touchUp);
        // One slot longer than SettingKey so the preview label fits; show loops over exactly this
        // bound, so every slot must hold a label by then.
        optionLabels = new Label[SettingKey.values().length + 1];
        // A fixed size of 4 covers the three option rows plus the preview row at index 3, so the
        // ordinals of female, lefthanded and volume must stay below 3 or the preview row would
        // overwrite them.
        leftButtons = new ImageButton[4];
        rightButtons = new ImageButton[4];
        leftDrawables = new TextureRegionDrawable[4];
        rightDrawables = new TextureRegionDrawable[4];
        // Initialize common widgets.
        buildToolbar();
        buildOptionRows();
        // Runs last and inserts at index 0 of the stack, so the background sits beneath the panels
        // added earlier.
        buildBackground();
    }

    /**
     * Convert ARGB pixels into a texture.
     * @param pixels Pixels in ARGB8888 format; converted in place.
     * @param width Width of the image.
     * @param height Height of the image.
     */
    private Texture createTexture(final int[] pixels, final int width, final int height) {
        // Convert color channels to RGBA8888 format from ARGB8888 format.
        for (int i = 0; i < pixels.length; i++) {
            int argb8888 = pixels[i];
            // '&' binds tighter than '|', so the low byte is the alpha moved down, masked because
            // '>>' sign-extends, and the shift drops the alpha off the top. For example,
            // 0x80FF0000 becomes 0xFF000080.
            final int rgba8888 = (argb8888 >> 24) & 0xff | (argb8888 << 8);
            pixels[i] = rgba8888;
        }
        // Copy pixels into Pixmap.
        final Pixmap pixmap = new Pixmap(width, height,Pixmap.Format.RGBA8888);
        // Writes the ints from the buffer's start; if pixels is longer than width*height,
        // IntBuffer.put throws BufferOverflowException.
        pixmap.getPixels().asIntBuffer().put(pixels);
        // Convert Pixmap into Texture.
        final Texture texture = new Texture(width, height, Pixmap.Format.RGBA8888);
        // The pixmap is drawn into the texture first, so disposing it afterwards leaves the
        // texture intact.
        texture.draw(pixmap, 0, 0);
        pixmap.dispose();
        return texture;
    }

    /**
     * Build options for the profile table.
     *
     * @param option The option to be created.
     */
    private Table buildOptionRow(final SettingKey option) {
        // Load button background.
        leftDrawables[option.ordinal()] = new TextureRegionDrawable();
        rightDrawables[option.ordinal()] = new TextureRegionDrawable();
        // Assign button graphics.
        switch (option) {
            // Any key without a case keeps drawables with no region, so its buttons show nothing.
            case female:
                leftDrawables[option.ordinal()].setRegion(game.getPreferencesAtlas().findRegion("female"));
                rightDrawables[option.ordinal()].setRegion(game.getPreferencesAtlas().findRegion("male"));
                break;
            case lefthanded:
                leftDrawables[option.ordinal()].setRegion(game.getPreferencesAtlas().findRegion("lefthanded"));
                rightDrawables[option.ordinal()].setRegion(game.getPreferencesAtlas().findRegion("righthanded"));
                break;
            case volume:
                leftDrawables[option.ordinal()].setRegion(game.getPreferencesAtlas().findRegion("sound-on"));
                rightDrawables[option.ordinal()].setRegion(game.getPreferencesAtlas().findRegion("sound-off"));
                break;
            default:
        }
        // Assign button to options.
        leftButtons[option.ordinal()] = new ImageButton(leftDrawables[option.ordinal()]);
        rightButtons[option.ordinal()] = new ImageButton(rightDrawables[option.ordinal()]);
        // Each listener receives the opposite button of its row, but it reads the clicked button
        // from event.getListenerActor().
        leftButtons[option.ordinal()].addListener(
                new OptionLeftClickListener(this, option, rightButtons[option.ordinal()]));
        rightButtons[option.ordinal()].addListener(
                new OptionRightClickListener(this, option, leftButtons[option.ordinal()]));
        // Set default state.
        if (profile.getUser().isOptionSet(option)) {
            // Enabled state.
            leftButtons[option.ordinal()].setChecked(true);
        } else {
            // Disabled state.
            rightButtons[option.ordinal()].setChecked(true);
        }
        // Add list of options.
        final Label optionLabel = new Label("", getStyle("whiteLabel", Label.LabelStyle.class));
        optionLabel.setColor(Color.BLACK);
        // Wrapping works only because the label's cell expands and fills.
        optionLabel.setWrap(true); // enable word wrap
        optionLabels[option.ordinal()] = optionLabel;

        final Table rowTable = new Table();
        rowTable.setBackground(skin.getDrawable("imgframe-title"));
        leftButtons[option.ordinal()].getImageCell().expand().fill();
        rightButtons[option.ordinal()].getImageCell().expand().fill();

        rowTable.add(optionLabel).expand().fill().pad(0, padding, 0, 0); // expand/fill for wrap
        rowTable.add(leftButtons[option.ordinal()]).pad(0, padding, 0, 0).size(getScaleFactor() * 83.2f);
        rowTable.add(rightButtons[option.ordinal()]).pad(0, padding, 0, 0).size(getScaleFactor() * 83.2f);

        return rowTable;
    }

    /**
     * Show left button as selected, make right button selectable.
     */
    void enableLeftButton(final int optionIndex) {
        // Highlight left button.
        leftButtons[optionIndex].getImage().getColor().a = 1.0f;
        // A selected button can't be touched, so clicking it again never unchecks it. The other
        // button is left unchecked and touchable, so its next click toggles it to checked. Its
        // listener then sees isChecked true and calls enableRightButton.
        leftButtons[optionIndex].setTouchable(Touchable.disabled);
        // Dim and enable right button.
        rightButtons[optionIndex].getImage().getColor().a = 0.3f;
        // Unchecking here keeps a single button per row checked. Otherwise the next click on the
        // dimmed button would toggle it off, and its listener would ignore that click.
        rightButtons[optionIndex].setChecked(false);
        rightButtons[optionIndex].setTouchable(Touchable.enabled);
    }

    /**
     * Show right button as selected, make left button selectable.
     */
    final void enableRightButton(final int optionIndex) {
        // Highlight right button.
        rightButtons[optionIndex].getImage().getColor().a = 1.0f;
        // Mirror of enableLeftButton with the sides swapped, so the same checked and touchable
        // rules hold.
        rightButtons[optionIndex].setTouchable(Touchable.disabled);
        // Dim and enable left button.
        leftButtons[optionIndex].getImage().getColor().a = 0.3f;
        leftButtons[optionIndex].setChecked(false);
        leftButtons[optionIndex].setTouchable(Touchable.enabled);
    }

    /**
     * Build toolbar with back button and header.
     */
    private void buildToolbar() {
        // Back button.
        previousButton = new ImageButton(skin.get("previous", ImageButton.ImageButtonStyle.class));
        previousButton.addListener(new PreferencesBackListener(this));
        // The fixed 68-unit cell is later overridden for the image by resize.
        topTable.add(previousButton).fill().height(getScaleFactor() * 68).width(getScaleFactor() * 68).top();
        // Header Label.
        headerLabel = new Label("", getStyle("header", Label.LabelStyle.class));
        headerLabel.setColor(Color.BLACK);
        final Table headerTable = new Table();
        headerTable.add(headerLabel);
        // Add table to the topmost table.
        topTable.add(headerTable).expand().pad(padding, 0, padding, 0);
        // Next button.
        nextButton = new ImageButton(skin.get("next", ImageButton.ImageButtonStyle.class));
        final Table nextTable = new Table();
        // nextButton is created but only an empty table of the same size is added, which keeps the
        // header centred between two equal side cells.
        topTable.add(nextTable).fill().height(getScaleFactor() * 68).width(getScaleFactor() * 68);
    }

    /**
     * Build rows of preference options.
     */
    private void buildOptionRows() {
        // Clearing first stops rows from piling up if this is called again.
        bottomTable.clear();
        // Add options for the menu.
        bottomTable.add(buildOptionRow(SettingKey.female)).expandX().fill()
                .pad(0, padding, padding, padding).height(getMinDimension() / 5);
        bottomTable.row();
        bottomTable.add(buildOptionRow(SettingKey.lefthanded)).expandX().fill()
                .pad(0, padding, padding, padding).height(getMinDimension() / 5);
        bottomTable.row();
        bottomTable.add(buildOptionRow(SettingKey.volume)).expandX().fill()
                .pad(0, padding, padding, padding).height(getMinDimension() / 5);
        bottomTable.row();
        bottomTable.add(buildPreviewRow()).expandX().fill()
                .pad(0, padding, padding, padding).height(getMinDimension() / 5);
        bottomTable.row();
    }

    /**
     * Create background.
     */
    private void buildBackground() {
        backgroundImage = new Image();
        backgroundImage.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        backgroundImage.setDrawable(backgroundDrawable);
        backgroundTable = new Table();
        backgroundTable.add(backgroundImage).expand().fill();
        stack.addActorAt(0, backgroundTable);
    }

    /**
     * Rebuild preview texture.
     */
    private void rebuildPreview() {
        // Load images.
        final Texture newTexture = createTexture(game.createSnapshotImage().getPixels(),
                                                    game.createSnapshotImage().getWidth(),
                                                    game.createSnapshotImage().getHeight());
        // The new texture is created before the old one is freed, and the region is pointed at it
        // right after, so the region never holds a disposed texture once this method returns.
        if (previewRegion.getTexture() != null) {
            previewRegion.getTexture().dispose();
        }
        previewRegion.setRegion(new TextureRegion(newTexture));
        previewRegion.setTexture(newTexture);
        // Re-setting the region pushes the new texture into the drawable the preview button draws.
        leftDrawables[3].setRegion(previewRegion);

        // Released only after the texture has been built from its pixels.
        game.createSnapshotImage().release();
        // Clearing the flag makes the rebuild happen once for each preview click.
        previewDirty = false;
    }

    /**
     * Construct preview box.
     */
    private Table buildPreviewRow() {
        // Load button background.
        leftDrawables[3] = new TextureRegionDrawable();
        // Create preview texture.
        previewRegion = new TextureRegion(createTexture(game.createSnapshotImage().getPixels(),
                                                        game.createSnapshotImage().getWidth(),
                                                        game.createSnapshotImage().getHeight()));
        leftDrawables[3].setRegion(previewRegion);
        // Assign button to options.
        leftButtons[3] = new ImageButton(leftDrawables[3]);
        leftButtons[3].addListener(new PreviewClickListener(this));

        // Add list of options.
        final Label previewLabel = new Label("", getStyle("whiteLabel", Label.LabelStyle.class));
        previewLabel.setColor(Color.BLACK);
        previewLabel.setWrap(true); // enable word wrap
        optionLabels[3] = previewLabel;

        previewTable = new Table();
        // Unlike the option rows' framed background, this row is transparent.
        previewTable.setBackground(skin.getDrawable("transparent"));
        leftButtons[3].getImageCell().expand().fill();

        previewTable.add(previewLabel).expand().fill().pad(0, padding, 0, 0); // expand/fill for wrap
        previewTable.add(leftButtons[3]).pad(0, padding, 0, 0).size(getScaleFactor() * 83.2f);

        return previewTable;
    }

    @Override
    public void dispose() {
        // Dispose of texture previously loaded.
        if (previewRegion.getTexture() != null) {
            previewRegion.getTexture().dispose();
        }
        super.dispose();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void render(final float delta) {
        // The texture is rebuilt before super.render draws, so the refreshed preview appears in
        // the same frame.
        if (previewDirty) {
            rebuildPreview();
        }
        super.render(delta);
    }

    @Override
    public void resize (final int width, final int height) {
        super.resize(width, height);
        // Overrides the image size with SizeUtil.computeSize of the screen dimensions, times 2
        // times 0.82, so it tracks the current window.
        previousButton.getImageCell().size(SizeUtil.computeSize(getMaxDimension(), getMinDimension()) * 2 * 0.82f);
    }

    @Override
    public void show() {
        super.show();
        // Change language.
        ScreenType.setLanguage(profile.getNativeExtension());
        // Update labels in current stage.
        headerLabel.setText(ScreenType.getString("PREFERENCES_SCREEN_HEADER"));
        for (int i = 0; i < SettingKey.values().length + 1; i++) {
            // Keys are numbered from 1. For example, i = 3 fills the preview label from
            // "PREFERENCES_SCREEN_PREFERENCE4".
            optionLabels[i].setText(ScreenType.getString("PREFERENCES_SCREEN_PREFERENCE" + (i + 1)));
        }
        // Change buttons to default states.
        for (final SettingKey option : SettingKey.values()) {
            switch (option) {
                case female:
                    if (profile.getUser().isFemale()) {
                        enableLeftButton(option.ordinal());
                    } else {
                        enableRightButton(option.ordinal());
                    } break;
                case lefthanded:
                    if (profile.getUser().isLeftHanded()) {
                        enableLeftButton(option.ordinal());
                    } else {
                        enableRightButton(option.ordinal());
                    } break;
                case volume:
                    if (profile.getUser().isVolume()) {
                        enableLeftButton(option.ordinal());
                    } else {
                        enableRightButton(option.ordinal());
                    } break;
                default:
            }
        }
        // Takes the snapshot of the screen being left, to use as the transition image.
        transitionImage = game.activeScreen.snapshotImage;
    }
}
