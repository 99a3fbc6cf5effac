/*
 * Runs one step of a lesson dialog: two characters, the other character's line, three shuffled
 * answer checkboxes and an optional row of task pictures, with DialogStepper supplying every line,
 * option and image path. show fetches the two character atlases and calls setupLesson, which loads
 * the current task's dialog and then runs fillChoices and refreshContent. Each text method
 * switches dialogDealer to the native bundle to fill the $NAME$, $CITY$ and $COUNTRY$
 * placeholders, then switches back to the foreign bundle. advanceFeedback steps through
 * feedbackTexts, alternating between the main speech window and the choice window. advanceTask
 * moves to the next task on this screen or leaves for the level screen.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.car.ActorImage;
import com.jalrelix.onee.domain.ConfigApp;
import com.jalrelix.onee.domain.Lesson;
import com.jalrelix.onee.game.DialogStepper;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.ui.OptionDialog;
import com.jalrelix.onee.ui.ScreenType;
import com.jalrelix.onee.ui.SizeUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class LessonScreen extends LayoutScreen {
    /**
     * Public field; the path checks in selectLineForPath read profile.getCharacterPath() instead.
     */
    public int characterPath;
    private ActorImage leftCharacter;
    private ActorImage rightCharacter;
    Table[] imageTables;
    /**
     * Comma-separated image paths of the current step, or null when the step has no pictures;
     * dispose splits it to know how many entries of images to free.
     */
    private String imagePaths;
    /**
     * One entry per path in imagePaths, rebuilt by refreshContent.
     */
    private Image[] images;
    String[] optionTexts;
    String[] optionValues;
    /**
     * Alternating lines read by advanceFeedback: even indices go to the main speech window, odd
     * indices to the choice window.
     */
    String[] feedbackTexts;
    /**
     * Current position in feedbackTexts; advanceFeedback moves it before showing anything, so a
     * value of 0 first shows index 1.
     */
    int feedbackIndex;
    private TextureAtlas interCharAtlas;
    private TextureAtlas userCharAtlas;
    private OptionDialog continueDialog;
    private OptionDialog refreshDialog;
    ArrayList<Lesson.Task> tasks;
    /**
     * Set false by setupLesson; advanceTask reads it to choose between the next task and leaving
     * with isTaskFinished false.
     */
    boolean taskCompleted = false;
    boolean loaded = false;
    private ConfigApp config;
    DialogStepper dialogDealer;
    Label secondTextLabel;
    private Label mainTextLabel;
    ButtonGroup choiceGroup;
    /**
     * Exactly three answer checkboxes, built once in the constructor and relabelled on every
     * fillChoices.
     */
    private OptionCheckBox[] choices;
    private Stack imageStack;
    private ImageButton titleButton;
    Table contentTable;
    private Image backgroundImage;
    private Table speechTable;
    private Table leftCharTable;
    private Table rightCharTable;
    private Table textWindowTable;
    private Window textWindow;
    Table choiceTable;
    Window choiceWindow;
    ImageButton volumeButton;
    ImageButton nextButton;
    private ImageButton exitButton;

    public LessonScreen(MainGame game) {
        super(game);
        config = game.getConfigLoader().getConfig();
        dialogDealer = profile.getDialogDealer();
        secondTextLabel = new Label("", getStyle("smallest", LabelStyle.class));
        secondTextLabel.setWrap(true);
        secondTextLabel.setColor(Color.BLACK);
        mainTextLabel = new Label("", getStyle("smallest", LabelStyle.class));
        mainTextLabel.setWrap(true);
        mainTextLabel.setColor(Color.BLACK);
        choiceGroup = new ButtonGroup();
        // The size of this array fixes how many shuffled options fillChoices reads, so the
        // DialogStepper must supply at least three option texts.
        choices = new OptionCheckBox[3];

        for(int i = 0; i < choices.length; ++i) {
            choices[i] = new OptionCheckBox(this, "", this.getStyle("smallest", CheckBoxStyle.class));
            choices[i].setColor(Color.BLACK);
            choices[i].addListener(new EnableButtonListener(this));
            // Shrinks only the tick-box image cell of each checkbox to 35% of its image size times
            // the scale factor, for example a 60 px image at scale 1 becomes a 21 px cell, and
            // leaves the label cell alone.
            Iterator cellIterator = choices[i].getCells().iterator();

            while(cellIterator.hasNext()) {
                Cell cell = (Cell)cellIterator.next();
                if (cell.getActor() instanceof Image) {
                    cell.width(choices[i].getImage().getWidth() * 0.35f * this.getScaleFactor()).height(choices[i].getImage().getHeight() * 0.35f * this.getScaleFactor());
                }
            }
        }

        imageStack = new Stack();
        titleButton = new ImageButton(skin.get("frame-title", ImageButtonStyle.class));
        titleButton.setTouchable(Touchable.disabled);
        contentTable = new Table();
        // Everything refreshContent builds goes into contentTable inside the top side area.
        sideTop.add(contentTable).expand().fill().pad(margin);
        Table dialogFrameTable = new Table();
        ImageButton dialogFrame = new ImageButton(skin.get("frame-dlg", ImageButtonStyle.class));
        dialogFrame.setTouchable(Touchable.disabled);
        dialogFrameTable.add(dialogFrame).expand().fill().padLeft(22.0f * this.getScaleFactor()).padRight(12.0f * this.getScaleFactor());
        backgroundImage = new Image();
        Table backgroundTable = new Table();
        backgroundTable.add(backgroundImage).expand().fill().pad(-3.0f * this.getScaleFactor(), 20.0f * this.getScaleFactor(), 8.0f * this.getScaleFactor(), 21.0f * this.getScaleFactor());
        // Layers the dialog frame, the background picture and the bottom area with characters and
        // speech, in that order, so the speech and characters draw over the background.
        Stack stack = new Stack();
        stack.addActor(dialogFrameTable);
        stack.addActor(backgroundTable);
        stack.addActor(sideBottom);
        speechTable = new Table();
        // The speech row spans both character columns at 99% of the panel width and sits above the
        // two character tables added on the next row.
        sideBottom.add(speechTable).expand().colspan(2).width(this.panelWidth * 0.99f).padLeft(22.0f * this.getScaleFactor()).padRight(20.0f * this.getScaleFactor()).bottom();
        sideBottom.row();
        leftCharTable = new Table();
        sideBottom.add(leftCharTable).expandX().pad(margin).bottom().left();
        rightCharTable = new Table();
        sideBottom.add(rightCharTable).expandX().pad(margin).bottom().right();
        textWindowTable = new Table();
        textWindow = new Window("", getStyle("default", WindowStyle.class));
        textWindow.setTouchable(Touchable.disabled);
        textWindowTable.add(textWindow).left().bottom().expand().pad(1);
        // Initial label width of 30% of the larger screen dimension; setDialogText resets this
        // width on every call.
        textWindow.add(mainTextLabel).width(this.getMaxDimension() * 0.3F);
        speechTable.add(textWindowTable).expand().left().bottom().pad(1);
        choiceTable = new Table();
        choiceWindow = new Window("", getStyle("right", WindowStyle.class));
        // The window itself ignores touches while the checkboxes inside it stay clickable.
        choiceWindow.setTouchable(Touchable.childrenOnly);
        speechTable.add(choiceTable).expand().right().bottom().pad(1);

        // This first layout is replaced by setupLesson, which clears choiceWindow and adds the
        // same checkboxes again with an extra left pad.
        for (int i = 0; i < choices.length; ++i)
        {
            // Inside the ButtonGroup checking one option unchecks the others.
            choiceGroup.add(choices[i]);
            choiceWindow.add(choices[i]).padBottom(2.0f * this.getScaleFactor());
            choiceWindow.row();
        }

        sidePanel.add(stack).expand().fill().pad(10.0f * this.getScaleFactor(), 18.0f * this.getScaleFactor(), 5.0f * this.getScaleFactor(), 16.0f * this.getScaleFactor());
        // Both are pushed to the back of their parents so later siblings draw over them.
        stack.setZIndex(0);
        sidePanel.setZIndex(0);
        // The volume button starts untouchable and uses the disabled style; setupLesson puts it
        // back in this state for every new task.
        this.volumeButton = new ImageButton(skin.get("volumeon-disabled", ImageButtonStyle.class));
        volumeButton.setTouchable(Touchable.disabled);
        volumeButton.addListener(new DialogTextListener(this));
        // Each side button is a square of buttonSize minus twice the margin; resize later sets the
        // icon cell inside it.
        mainPanel.add(volumeButton).height(this.buttonSize - margin * 2).width(this.buttonSize - margin * 2).expand().fillX().pad(margin).top();
        mainPanel.row();
        // Next stays disabled until an option is chosen; fillChoices resets it to this state.
        nextButton = new ImageButton(skin.get("next-disabled", ImageButtonStyle.class));
        nextButton.setTouchable(Touchable.disabled);
        nextButton.addListener(new DialogNextButtonListener(this));
        mainPanel.add(nextButton).height(this.buttonSize - margin * 2).width(this.buttonSize - margin * 2).expand().fillX().pad(margin).top();
        mainPanel.row();
        exitButton = new ImageButton(skin.get("exit", ImageButtonStyle.class));
        exitButton.addListener(new TaskClickListener(this));
        mainPanel.add(exitButton).height(this.buttonSize - margin * 2).width(this.buttonSize - margin * 2).fillX().pad(margin).bottom();
        mainPanel.pack();
    }

    /**
     * Rebuilds the whole screen for the profile's current level and task, in dependency order: the
     * dialog must be chosen before characters, background, text, options and content are read from
     * it, and optionTexts before fillChoices. Both atlases must already be set, as show does
     * before calling it.
     */
    final void setupLesson() {
        this.loaded = false;
        // Chooses the lesson slot and the foreign bundle before setDialog picks the task's dialog,
        // because every later read comes from that dialog.
        this.dialogDealer.setLessonSlot(profile.getCurrentLevelId());
        this.dialogDealer.selectLesson(ScreenType.getForeignPropertiesPath(profile), true);
        this.dialogDealer.setDialog(profile.getCurrentTask().intValue());
        // The left character comes from the character atlas and is sized to its preferred size
        // times the scale factor, truncated to whole pixels before scaling.
        this.leftCharacter = ActorImage.create(profile.getInterChar(), this.interCharAtlas);
        this.leftCharTable.clear();
        this.leftCharTable.add(this.leftCharacter).width((int)this.leftCharacter.getPrefWidth() * this.getScaleFactor()).height((int)this.leftCharacter.getPrefHeight() * this.getScaleFactor()).bottom().left().padLeft(20.0f * this.getScaleFactor());
        // Picks one of four user sprites: the female option selects the FEMALE pair, otherwise
        // MALE, and the PHONE variant is used only when the other character is RESERVATION_AGENT.
        this.rightCharacter = ActorImage.create(profile.getUser().isOptionSet(SettingKey.female) ? (profile.getInterChar().equals("RESERVATION_AGENT") ? "FEMALEPHONE" : "FEMALE") : (profile.getInterChar().equals("RESERVATION_AGENT") ? "MALEPHONE" : "MALE"), this.userCharAtlas);
        this.rightCharTable.clear();
        this.rightCharTable.add(this.rightCharacter).width((int)this.rightCharacter.getPrefWidth() * this.getScaleFactor()).height((int)this.rightCharacter.getPrefHeight() * this.getScaleFactor()).bottom().right().padRight(20.0f * this.getScaleFactor());
        // Frees the previous background before a new texture is loaded, so repeated setups do not
        // pile up textures.
        ScreenType.disposeImage(this.backgroundImage);
        Texture backgroundTexture = new Texture(this.dialogDealer.getBackgroundPath());
        backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // Only an 800 by 478 pixel region from the texture's top-left corner is shown, stretched
        // over the background cell by the Scaling.stretch on the next line.
        this.backgroundImage.setDrawable(new TextureRegionDrawable(new TextureRegion(backgroundTexture, 800, 478)));
        this.backgroundImage.setScaling(Scaling.stretch);
        // The first line of the dialog goes to the main speech window at 30% of the larger screen
        // dimension.
        this.setDialogText(this.dialogDealer.getActorStart(), this.getMaxDimension() * 0.3f);
        this.choiceTable.clear();
        // Puts the choice window back in place, because advanceFeedback clears choiceTable on its
        // even steps.
        this.choiceTable.add(this.choiceWindow).right().expand();
        // Option texts must be read before fillChoices, which shuffles and labels the choices
        // from them.
        this.optionTexts = this.dialogDealer.nextGroupLines();
        this.optionValues = this.dialogDealer.nextActorLines();
        this.choiceWindow.clear();

        // Same three checkboxes as in the constructor, now with an added left pad.
        for (int i = 0; i < choices.length; ++i)
        {
            this.choiceWindow.add(choices[i]).padBottom(2.0f * this.getScaleFactor()).padLeft(2.0f * this.getScaleFactor());
            this.choiceWindow.row();
        }

        this.fillChoices();
        this.refreshContent();
        // A new task starts with the volume button locked again, whatever state the previous task
        // left it in.
        this.volumeButton.setStyle(skin.get("volumeon-disabled", ImageButtonStyle.class));
        this.volumeButton.setTouchable(Touchable.disabled);
        this.taskCompleted = false;
        // Loads the task list of the current level, which advanceTask needs to decide where to go
        // next.
        this.tasks = this.config.getLessons().get(profile.getCurrentLevelId()).getTasks();
    }

    @Override
    public Image createSnapshotImage() {
        return null;
    }

    /**
     * Picks the "&"-separated variant whose leading digit matches the character path,
     * falling back to the first variant.
     */
    public String selectLineForPath(String line) {
        // Every variant must start with a single digit, because substring(0, 1) goes through
        // Integer.valueOf. For example "1Hello&2Hi" at path 2 gives "Hi", and at path 3 the loop
        // finds no match and gives "Hello".
        String[] lineArray = line.split("&");
        int lineIndex = 0;

        for(int i = 0; i < lineArray.length; ++i) {
            if (Integer.valueOf(lineArray[i].substring(0, 1)) != profile.getCharacterPath()) {
                continue;
            }
            lineIndex = i;
            break;
        }

        return lineArray[lineIndex].substring(1);
    }

    /**
     * Turns a raw dialog line into the text of the main speech window in three passes: the gender
     * variant, placeholder substitution from the native bundle, and the character-path variant
     * chosen after the foreign bundle is restored. It then sets the label cell to maxWidth and
     * packs the window.
     */
    public void setDialogText(String text, float maxWidth) {
        String lineString;
        // A line may hold a male and a female form split by "%": "He%She" gives "She" for a female
        // user, while a line without "%" is used as it is for both.
        if (profile.getUser().isOptionSet(SettingKey.female)) {
            if (text.split("%").length > 1) {
                lineString = text.split("%")[1];
            } else {
                lineString = text.split("%")[0];
            }
        } else {
            lineString = text.split("%")[0];
        }
        // Names, cities and countries come from the native bundle, so it is selected here and the
        // foreign bundle is selected again only after the text is built.
        this.dialogDealer.selectLesson(ScreenType.getNativePropertiesPath(this.profile), false);
        String name;
        String countryName;
        String userCity;
        int cityIndex;
        int countryIndex;
        if (profile.getUser().isOptionSet(SettingKey.female)) {
            if (lineString.contains("$")) {
                name = this.dialogDealer.getBundle().getString("W_NAME");
                userCity = this.dialogDealer.getBundle().getString("CITY_" + MainGame.languageCode.toUpperCase());
                countryName = this.dialogDealer.getBundle().getString("COUNTRY_" + MainGame.languageCode.toUpperCase());
                // Character code 42 is '*'. The digit after the first '*' indexes the
                // ";"-separated list, so "$CITY*1$" with a CITY value of "A;B" becomes "B". Both
                // indices come from that same first '*', and with no '*' both are 0.
                if (lineString.indexOf(42) > -1) {
                    cityIndex = Character.getNumericValue(lineString.charAt(lineString.indexOf(42) + 1));
                    countryIndex = Character.getNumericValue(lineString.charAt(lineString.indexOf(42) + 1));
                } else {
                    cityIndex = 0;
                    countryIndex = 0;
                }

                // The plain $CITY$ and $COUNTRY$ tokens get the whole bundle value, including any
                // ";" separators. Only the starred forms pick a single entry.
                lineString = lineString.replaceAll("\\$NAME\\$", name).replaceAll("\\$CITY\\$", userCity).replaceAll("\\$CITY\\*[0-9]\\$", userCity.split(";")[cityIndex]).replaceAll("\\$COUNTRY\\$", countryName).replaceAll("\\$COUNTRY\\*[0-9]\\$", countryName.split(";")[countryIndex]);
            }
        } else {
            if (lineString.contains("$")) {
                name = this.dialogDealer.getBundle().getString("M_NAME");
                userCity = this.dialogDealer.getBundle().getString("CITY_" + MainGame.languageCode.toUpperCase());
                countryName = this.dialogDealer.getBundle().getString("COUNTRY_" + MainGame.languageCode.toUpperCase());
                if (lineString.indexOf(42) > -1) {
                    cityIndex = Character.getNumericValue(lineString.charAt(lineString.indexOf(42) + 1));
                    countryIndex = Character.getNumericValue(lineString.charAt(lineString.indexOf(42) + 1));
                } else {
                    cityIndex = 0;
                    countryIndex = 0;
                }

                lineString = lineString.replaceAll("\\$NAME\\$", name).replaceAll("\\$CITY\\$", userCity).replaceAll("\\$CITY\\*[0-9]\\$", userCity.split(";")[cityIndex]).replaceAll("\\$COUNTRY\\$", countryName).replaceAll("\\$COUNTRY\\*[0-9]\\$", countryName.split(";")[countryIndex]);
            }
        }

        this.mainTextLabel.setText(lineString);
        this.dialogDealer.selectLesson(ScreenType.getForeignPropertiesPath(this.profile), true);
        // Path variants are resolved after substitution, so every "&" part has already had its
        // placeholders filled; a line without "&" is kept as it is.
        this.mainTextLabel.setText((this.mainTextLabel.getText().toString().split("&").length > 1)?this.selectLineForPath(this.mainTextLabel.getText().toString()): this.mainTextLabel.getText());
        // The width is set on the existing cell, so mainTextLabel must still be a child of
        // textWindow, as the constructor arranges.
        this.textWindow.getCell(this.mainTextLabel).width(maxWidth);
        this.textWindow.pack();
    }

    public boolean isFirstIndex(int index) {
        return index == 0;
    }

    @Override
    public void dispose() {
        // Frees one image for each path in imagePaths, so images must still match the imagePaths
        // set by the last refreshContent.
        ScreenType.disposeImage(backgroundImage);
        if (this.imagePaths != null) {
            for(int i = 0; i < this.imagePaths.split(",").length; ++i) {
                ScreenType.disposeImage(this.images[i]);
            }
        }

        super.dispose();
    }

    @Override
    public void hide() {
        super.hide();
        // Stores the dialog position whenever the screen is left.
        this.dialogDealer.saveSlot();
    }

    /**
     * Labels the three checkboxes with options in the order returned by shuffledIndices and stores
     * each option's original index on its checkbox through setIndex. It applies the same gender
     * split and native-bundle placeholder filling as setDialogText, without the "&" path pass. It
     * then clears every check and locks the next button.
     */
    public void fillChoices() {
        String line;
        int[] shuffled = this.dialogDealer.shuffledIndices(this.optionTexts);

        for(int i = 0; i < this.choices.length; ++i) {
            String countryName;
            String userCity;
            String name;
            // shuffled must have at least as many entries as choices, and each entry must be a
            // valid index into optionTexts.
            this.choices[i].setIndex(shuffled[i]);
            if (profile.getUser().isOptionSet(SettingKey.female)) {
                if (this.optionTexts[shuffled[i]].split("%").length > 1) {
                    line = this.optionTexts[shuffled[i]].split("%")[1];
                } else {
                    line = this.optionTexts[shuffled[i]].split("%")[0];
                }
            } else {
                line = this.optionTexts[shuffled[i]].split("%")[0];
            }
            this.dialogDealer.selectLesson(ScreenType.getNativePropertiesPath(this.profile), false);
            if (profile.getUser().isOptionSet(SettingKey.female)) {
                if (line.contains("$")) {
                    name = this.dialogDealer.getBundle().getString("W_NAME");
                    userCity = this.dialogDealer.getBundle().getString("CITY_" + MainGame.languageCode.toUpperCase());
                    countryName = this.dialogDealer.getBundle().getString("COUNTRY_" + MainGame.languageCode.toUpperCase());
                    // The starred-placeholder index is the digit after the first '*' in the line,
                    // as in setDialogText; without a '*' the first ";" entry is used.
                    line = line.replaceAll("\\$NAME\\$", name).replaceAll("\\$CITY\\$", userCity).replaceAll("\\$CITY\\*[0-9]\\$", userCity.split(";")[(line.indexOf(42) > -1)? Character.getNumericValue(line.charAt(line.indexOf(42) + 1)) : 0]).replaceAll("\\$COUNTRY\\$", countryName).replaceAll("\\$COUNTRY\\*[0-9]\\$", countryName.split(";")[(line.indexOf(42) > -1)? Character.getNumericValue(line.charAt(line.indexOf(42) + 1)) : 0]);
                }

                choices[i].setText(line);
            } else {
                if (line.contains("$")) {
                    name = this.dialogDealer.getBundle().getString("M_NAME");
                    userCity = this.dialogDealer.getBundle().getString("CITY_" + MainGame.languageCode.toUpperCase());
                    countryName = this.dialogDealer.getBundle().getString("COUNTRY_" + MainGame.languageCode.toUpperCase());
                    line = line.replaceAll("\\$NAME\\$", name).replaceAll("\\$CITY\\$", userCity).replaceAll("\\$CITY\\*[0-9]\\$", userCity.split(";")[(line.indexOf(42) > -1)? Character.getNumericValue(line.charAt(line.indexOf(42) + 1)) : 0]).replaceAll("\\$COUNTRY\\$", countryName).replaceAll("\\$COUNTRY\\*[0-9]\\$", countryName.split(";")[(line.indexOf(42) > -1)? Character.getNumericValue(line.charAt(line.indexOf(42) + 1)) : 0]);
                }

                choices[i].setText(line);
            }

            // The foreign bundle is restored inside the loop, so each option starts again from the
            // native switch above.
            this.dialogDealer.selectLesson(ScreenType.getForeignPropertiesPath(this.profile), true);
            this.choices[i].getLabel().setWrap(true);
            // Option labels wrap at 40% of the larger screen dimension, wider than the 30% used
            // for speech.
            this.choices[i].getLabelCell().width(this.getMaxDimension() * 0.4F);
        }

        // Clears any checked option and locks Next again, so a new set of options needs a fresh
        // choice before the task can go on.
        this.choiceGroup.uncheckAll();
        skin.setEnabled(this.nextButton, false);
        nextButton.setTouchable(Touchable.disabled);
    }

    /**
     * Fills the top content area for the current step. When nextTaskImages returns paths, a
     * caption row holds the pictures between text parts; otherwise one wrapped line fills the
     * panel. Both paths read the line from the native bundle, fill only the $COUNTRY$ placeholders
     * and end with the foreign bundle selected again.
     */
    public void refreshContent() {
        this.contentTable.clear();
        this.imagePaths = this.dialogDealer.nextTaskImages();
        Label line;
        int j;
        String lineText;
        if (this.imagePaths != null) {
            dialogDealer.selectLesson(ScreenType.getNativePropertiesPath(profile), false);
            lineText = dialogDealer.nextLine();
            String splitString = lineText.replaceAll("\\$COUNTRY\\$", dialogDealer.getBundle().getString("COUNTRY_" + MainGame.languageCode.toUpperCase())).replaceAll("\\$COUNTRY\\*[0-9]\\$", dialogDealer.getBundle().getString("COUNTRY_" + MainGame.languageCode.toUpperCase()).split(";")[(lineText.indexOf(42) > -1)? Character.getNumericValue(lineText.charAt(lineText.indexOf(42) + 1)) : 0]);
            // The caption is split on '?': part 0 comes before the first picture and part j + 1
            // after picture j, so n pictures need at least n + 1 parts. For example "Which?A?B"
            // with two paths gives "Which", picture, "A", picture, "B".
            String[] lineParts = splitString.split("\\?");
            line = new Label("ahoj", getStyle("small", LabelStyle.class));
            line.setColor(Color.BLACK);
            line.setAlignment(Align.center);
            line.setWrap(false);
            this.contentTable.add(line);
            line.setText(lineParts[0].trim());
            this.imageTables = new Table[this.imagePaths.split(",").length];
            // The pictures of an earlier step are freed before they are replaced.
            if (this.images != null) {
                for (Image oldImage : this.images) {
                    ScreenType.disposeImage(oldImage);
                }
            }
            // One Image per comma-separated path; dispose relies on this count matching
            // imagePaths.
            this.images = new Image[this.imagePaths.split(",").length];

            for(j = 0; j < this.imagePaths.split(",").length; ++j) {
                this.images[j] = new Image();
                this.images[j].setTouchable(Touchable.enabled);
                ImageButton titleButton = new ImageButton(skin.get("frame-title", ImageButtonStyle.class));
                titleButton.setTouchable(Touchable.disabled);
                this.imageStack.add(this.images[j]);
                this.imageStack.add(titleButton);
                this.imageTables[j] = new Table();
                this.imageTables[j].add(this.images[j]);
                // Each picture shows an 800 by 480 region from the top-left corner of its texture.
                this.images[j].setDrawable(new TextureRegionDrawable(new TextureRegion(new Texture(this.imagePaths.split(",")[j]), 800, 480)));
                // Earlier pictures get higher z values: with three paths the values are 3, 2 and
                // 1.
                this.images[j].setZIndex(this.imagePaths.split(",").length - j);
                // Each picture cell keeps a 512:306 ratio minus 8 px, so a buttonSize of 153 gives
                // a cell 248 px wide and 145 px high.
                this.contentTable.add(this.imageTables[j]).width(this.buttonSize / 306.0F * 512.0F - 8.0F).height(this.buttonSize - 8).left().pad(5.0F * this.getScaleFactor());
                line = new Label("ahoj", getStyle("small", LabelStyle.class));
                line.setColor(Color.BLACK);
                line.setAlignment(Align.center);
                line.setWrap(false);
                this.contentTable.add(line);
                line.setText(lineParts[j + 1].trim());
                line.setZIndex(0);
            }

            // lay out once so the image tables have positions for the listeners
            this.stage.act(Gdx.graphics.getDeltaTime());
            this.stage.draw();
            // The first picture's table is raised above its siblings.
            this.imageTables[0].setZIndex(10);

            for(j = 0; j < this.imageTables.length; ++j) {
                // Each listener receives the picture's index and the x position its table had
                // after the layout pass above.
                this.images[j].addListener(new AnimateOptionListener(this, j, this.imageTables[j].getX()));
            }
        } else {
            line = new Label("ahoj", getStyle("small", LabelStyle.class));
            line.setColor(Color.BLACK);
            line.setAlignment(Align.center);
            line.setWrap(true);
            // Without pictures, a single wrapped label spans the panel width between margin pads.
            this.contentTable.add(line).center().expand().padLeft(margin).padRight(margin).width(this.panelWidth);
            this.dialogDealer.selectLesson(ScreenType.getNativePropertiesPath(this.profile), false);
            lineText = this.dialogDealer.nextLine();
            line.setText(lineText.replaceAll("\\$COUNTRY\\$", dialogDealer.getBundle().getString("COUNTRY_" + MainGame.languageCode.toUpperCase())).replaceAll("\\$COUNTRY\\*[0-9]\\$", dialogDealer.getBundle().getString("COUNTRY_" + MainGame.languageCode.toUpperCase()).split(";")[(lineText.indexOf(42) > -1)? Character.getNumericValue(lineText.charAt(lineText.indexOf(42) + 1)) : 0]));
        }

        this.dialogDealer.selectLesson(ScreenType.getForeignPropertiesPath(this.profile), true);
    }

    /**
     * Moves feedbackIndex forward by one, returning to 0 after the last entry: with four texts it
     * goes 0, 1, 2, 3, 0. Even positions clear the choice area and go to the main speech window;
     * odd positions go to secondTextLabel in the choice window. feedbackTexts must be non-empty.
     */
    public void advanceFeedback() {

        if (this.feedbackIndex >= this.feedbackTexts.length - 1) {
            this.feedbackIndex = 0;
        } else {
            ++this.feedbackIndex;
        }

        String line;
        if (this.feedbackIndex % 2 == 0) {
            this.choiceTable.clear();
            // Only the last entry, when it falls on an even index, is laid out at a fixed 370 px
            // times the scale factor; other even entries use 30% of the larger dimension.
            this.setDialogText(this.feedbackTexts[this.feedbackIndex], this.feedbackIndex == this.feedbackTexts.length - 1 ? 370.0f * this.getScaleFactor() : this.getMaxDimension() * 0.3F);
        } else {
            // Odd entries get the same gender split and placeholder filling as setDialogText,
            // without the "&" path pass.
            if (profile.getUser().isOptionSet(SettingKey.female)) {
                if (this.feedbackTexts[this.feedbackIndex].split("%").length > 1) {
                    line = this.feedbackTexts[this.feedbackIndex].split("%")[1];
                } else {
                    line = this.feedbackTexts[this.feedbackIndex].split("%")[0];
                }
            } else {
                line = this.feedbackTexts[this.feedbackIndex].split("%")[0];
            }

            this.dialogDealer.selectLesson(ScreenType.getNativePropertiesPath(this.profile), false);
            String countryName;
            String userCity;
            String name;
            int ending;
            int ending2;
            if (profile.getUser().isOptionSet(SettingKey.female)) {
                if (line.contains("$")) {
                    name = this.dialogDealer.getBundle().getString("W_NAME");
                    userCity = this.dialogDealer.getBundle().getString("CITY_" + MainGame.languageCode.toUpperCase());
                    countryName = this.dialogDealer.getBundle().getString("COUNTRY_" + MainGame.languageCode.toUpperCase());
                    if (line.indexOf(42) > -1) {
                        ending = Character.getNumericValue(line.charAt(line.indexOf(42) + 1));
                        ending2 = Character.getNumericValue(line.charAt(line.indexOf(42) + 1));
                    } else {
                        ending = 0;
                        ending2 = 0;
                    }

                    line = line.replaceAll("\\$NAME\\$", name).replaceAll("\\$CITY\\$", userCity).replaceAll("\\$CITY\\*[0-9]\\$", userCity.split(";")[ending]).replaceAll("\\$COUNTRY\\$", countryName).replaceAll("\\$COUNTRY\\*[0-9]\\$", countryName.split(";")[ending2]);
                }

                this.secondTextLabel.setText(line);
            } else {
                if (line.contains("$")) {
                    name = this.dialogDealer.getBundle().getString("M_NAME");
                    userCity = this.dialogDealer.getBundle().getString("CITY_" + MainGame.languageCode.toUpperCase());
                    countryName = this.dialogDealer.getBundle().getString("COUNTRY_" + MainGame.languageCode.toUpperCase());
                    if (line.indexOf(42) > -1) {
                        ending2 = Character.getNumericValue(line.charAt(line.indexOf(42) + 1));
                        ending = Character.getNumericValue(line.charAt(line.indexOf(42) + 1));
                    } else {
                        ending2 = 0;
                        ending = 0;
                    }

                    line = line.replaceAll("\\$NAME\\$", name).replaceAll("\\$CITY\\$", userCity).replaceAll("\\$CITY\\*[0-9]\\$", userCity.split(";")[ending2]).replaceAll("\\$COUNTRY\\$", countryName).replaceAll("\\$COUNTRY\\*[0-9]\\$", countryName.split(";")[ending]);
                }

                this.secondTextLabel.setText(line);
            }

            this.dialogDealer.selectLesson(ScreenType.getForeignPropertiesPath(this.profile), true);
            // Only resizes an existing cell, so secondTextLabel must already have been added to
            // choiceWindow before an odd step.
            this.choiceWindow.getCell(this.secondTextLabel).width(this.getMaxDimension() * 0.3F).padLeft(20.0f * this.getScaleFactor());
            // Shows the choice window again, now holding the feedback line, after an even step
            // cleared it.
            this.choiceTable.add(this.choiceWindow).expand().right();
        }
    }

    public void showContinueDialog() {
        // A new dialog is built on each call and replaces the field that advanceTask checks for
        // visibility.
        continueDialog = new ContinueDialog(this, "", skin, "modalDlg", this, false, false);
        // The button and label texts come from the native bundle, which is swapped back to foreign
        // before the dialog is shown.
        this.dialogDealer.selectLesson(ScreenType.getNativePropertiesPath(profile), false);
        continueDialog.addButton(this.dialogDealer.getBundle().getString("CONFIRM_YES"), "YES", this.getStyle("dialogBox", TextButtonStyle.class));
        continueDialog.addButton(this.dialogDealer.getBundle().getString("CONFIRM_NO"), "NO", this.getStyle("dialogBox", TextButtonStyle.class));
        continueDialog.addLabel(this.dialogDealer.getBundle().getString("CONFIRM_DIALOG_TEXT"), this.getStyle("default", LabelStyle.class));
        this.dialogDealer.selectLesson(ScreenType.getForeignPropertiesPath(profile), true);
        continueDialog.show(this.stage);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Each side-button icon is 1.64 times the computed size, so a computed size of 50 gives an
        // 82 px icon cell.
        this.volumeButton.getImageCell().size(SizeUtil.computeSize(this.getMaxDimension(), this.getMinDimension()) * 2 * 0.82f);
        this.nextButton.getImageCell().size(SizeUtil.computeSize(this.getMaxDimension(), this.getMinDimension()) * 2 * 0.82f);
        this.exitButton.getImageCell().size(SizeUtil.computeSize(this.getMaxDimension(), this.getMinDimension()) * 2 * 0.82f);
    }

    /**
     * The native bundle is selected and the foreign one restored around the dialog setup, as in
     * showContinueDialog.
     */
    public void showRefreshDialog() {
        // The texts here are read through localizer, and dialogDealer's bundle is still switched
        // to native and back around them.
        refreshDialog = new ExitConfirmDialog(this, "", skin, "modalDlg", this, false, false);
        this.dialogDealer.selectLesson(ScreenType.getNativePropertiesPath(profile), false);
        refreshDialog.addButton(localizer.getString("CONFIRM_YES"), "YES", getStyle("dialogBox", TextButtonStyle.class));
        refreshDialog.addButton(localizer.getString("CONFIRM_NO"), "NO", getStyle("dialogBox", TextButtonStyle.class));
        refreshDialog.addLabel(localizer.getString("CONFIRM_REFRESH_TEXT"), getStyle("default", LabelStyle.class));
        dialogDealer.selectLesson(ScreenType.getForeignPropertiesPath(profile), true);
        refreshDialog.show(stage);
    }

    @Override
    public void show() {
        super.show();
        root.setTouchable(Touchable.enabled);
        // Both atlases must be in place before setupLesson, which builds the two characters from
        // them.
        interCharAtlas = game.getDialogCharactersAtlas();
        userCharAtlas = game.getDialogAtlas();
        this.setupLesson();
        // Takes the snapshot of the screen that is active when this one is shown, for the
        // transition.
        transitionImage = game.activeScreen.snapshotImage;
    }

    /**
     * Does nothing while the continue or exit-confirm dialog is visible. A completed task raises
     * the task counter, then either plays the next task here or opens the level screen. An
     * unfinished task opens the level screen with isTaskFinished false. When the counter has
     * reached the end of the task list, the refresh dialog is shown as well.
     */
    public void advanceTask() {
        if ((continueDialog == null || !continueDialog.isVisible()) && (refreshDialog == null || !refreshDialog.isVisible())) {
            if (taskCompleted) {
                profile.isTaskFinished = true;
                profile.setCurrentTask(profile.getCurrentTask().intValue() + 1);
                // Checks the skip map of the task just finished, which now sits at index current -
                // 1, when a next task exists.
                if (tasks.size() > profile.getCurrentTask().intValue() && tasks.get(profile.getCurrentTask().intValue()-1).getSkipMap() != null)
                {
                    // With a skip map the next task plays on this screen.
                    profile.setInterChar(tasks.get(profile.getCurrentTask()).getCharacterName());
                    // Fades the side panel out, runs AdvanceRunnable while it is hidden, then
                    // fades it back in.
                    sidePanel.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new AdvanceRunnable(this)), Actions.fadeIn(0.3f)));
                }
                else
                    if (tasks.size() > profile.getCurrentTask().intValue()) {
                        // Without a skip map on the finished task, the level screen opens with an
                        // animated transition.
                        MainGame.animatedTransition = true;
                        nextScreen = ScreenType.LevelScreen3d;
                        game.showScreen(nextScreen);
                    }
            } else {
                // The counter does not move here, so the same task is current when the level
                // screen opens.
                profile.isTaskFinished = false;
                MainGame.animatedTransition = true;
                nextScreen = ScreenType.LevelScreen3d;
                game.showScreen(nextScreen);
            }
            // This check runs after both branches, so the refresh dialog can open even when a
            // screen change has just been requested.
            if (tasks.size() <= profile.getCurrentTask().intValue()) {
                showRefreshDialog();
            }
        }
    }
}
