/*
 * Builds the lesson menu from eight bubble images. Index 0 goes to the native language menu, and
 * indexes 1 to 7 open lessons through LessonSelectListener with keys lesson1 to lesson7. The
 * constructor creates the bubbles in layoutButtons, recording them in images, bubbleDrawables and
 * lessonLabels in index order, then passes itself to setRefresher. show() later fills the
 * drawables from the lesson atlas, sets localized labels and decides from the profile's counters
 * whether restricted bubbles take touches. MainGame.soundEnabled acts as the restriction flag
 * here: while it is true, bubbles past the open range are dimmed to 0.3 alpha, and endTransition
 * clears it.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.ui.Refreshable;
import com.jalrelix.onee.ui.ScreenType;

public class LessonMenu extends ThumbnailPanel implements Refreshable {

  /**
   * Seven lessons plus the back bubble give the eight slots of bubbleDrawables; lessonLabels has
   * one slot per lesson.
   */
  public final int lessonCount = 7;
  public final float menuScale = 0.75f;
  public final int baseSize = 256;

  String currentLesson = "";
  public boolean reviewFlag = false;

  boolean unlocked = false;

  MainGame app;

  /**
   * Filled in creation order, so images.get(i) is the bubble for index i.
   */
  private Array<Image> images;

  private Label[] lessonLabels;

  private TextureRegionDrawable[] bubbleDrawables;

  public LessonMenu(MainGame game) {
    super(game);
    app = game;

    images = new Array<Image>();

    lessonLabels = new Label[lessonCount];
    // One more than lessonCount because index 0 is the back bubble.
    bubbleDrawables = new TextureRegionDrawable[lessonCount+1];

    layoutButtons();

    /*
     * Register this menu for refresh callbacks
     */
    game.createSnapshotImage().setRefresher(this);

  }

  /**
   * Builds bubble index as an Image over its own drawable, stacked with a bottom-aligned label for
   * lessons. The drawable starts empty and gets its region in show().
   */
  private Stack createLessonButton(int index) {

    bubbleDrawables[index] = new TextureRegionDrawable();
    Image image = new Image();
    images.add((image));
    image.setDrawable(bubbleDrawables[index]);
    // Buttons after this index are greyed out while lessons are restricted
    int lastOpenIndex = profile.getReviewed() ? 2 : 1;
    if (MainGame.soundEnabled && index > lastOpenIndex) {
      image.setColor(1.0f,1.0f,1.0f,0.3f);
      // unlocked is still false when this runs from the constructor, so restricted bubbles start
      // untouchable until show() evaluates them again.
      if (MainGame.soundEnabled && unlocked)
        image.setTouchable(Touchable.enabled);
      else
        image.setTouchable(Touchable.disabled);
    }
    Stack stack = new Stack();
    stack.add((image));
    if(0!=index) {
      // Adjust  the actual layout to compensate for different
      // button shapes. Please keep in mind the page is scalable.
      Label label = new Label("",getStyle("small",Label.LabelStyle.class));
      label.setWrap(true);
      label.setTouchable(Touchable.disabled);
      label.setColor(Color.BLACK);
      label.setAlignment(Align.center);
      Table table = new Table();
      float labelOffset = 0.0f;
      // Offsets are in unscaled units per bubble shape and are multiplied by getScaleFactor below;
      // e.g. index 7 at scale 1.5 pads 57.
      switch(index) {
      case 1:
        labelOffset=30.0f;
        break;
      case 2:
        labelOffset=20.0f;
        break;
      case 3:
        labelOffset=30.0f;
        break;
      case 4:
        labelOffset=22.0f;
        break;
      case 5:
        labelOffset=32.0f;
        break;
      case 6:
        labelOffset=32.0f;
        break;
      case 7:
        labelOffset=38.0f;
        break;
      default:
        break;
      }
      table.add(label).expandX().fillX().align(Align.bottom | Align.center).padBottom(labelOffset*getScaleFactor());
      // Labels are stored zero-based, so lesson 1's label lands at lessonLabels[0].
      lessonLabels[index-1]=label;
      // The key is built from the index, e.g. index 4 gives lesson4.
      image.addListener(new LessonSelectListener(this, "lesson" + index));
      stack.add(table);
    }else {
      // Only index 0 takes this branch, and it gets no label.
      image.addListener(new NativeLanguageListener(this));
    }
    return(stack);

  }

  private void layoutButtons() {

    // Base bubble size, e.g. scale 2 gives 384, so the first bubble is 307.2 square.
    int size = (int)(192.0f*getScaleFactor());
    Table topRow = new Table();
    Table bottomRow = new Table();

    topRow.add(createLessonButton(0)).size(size*0.8f).expand().bottom()
          .padBottom(10.0f*getScaleFactor());
    topRow.add(createLessonButton(1)).size(size*0.9f, size*0.8f).expand().align(Align.top | Align.center)
          .padTop(30.0f*getScaleFactor());
    topRow.add(createLessonButton(2)).size(size*0.9f, size*0.8f).expand().align(Align.top | Align.center)
          .padTop(120.0f*getScaleFactor());
    topRow.add(createLessonButton(3)).size(size*1.3f, size*0.8f).expand().align(Align.right | Align.center);

    // Two rows of four bubbles each. Creating them in order 0 to 7 here fixes the order of images.
    table.add(topRow).expandY();
    table.row();

    bottomRow.add(createLessonButton(4)).size(size, size*0.8f).expand().top().align(Align.bottomLeft)
             .padBottom(25.0f*getScaleFactor()).padLeft(50.0f*getScaleFactor());
    bottomRow.add(createLessonButton(5)).size(size*1.1f, size*0.8f).expand().align(Align.bottomLeft)
             .padBottom(90.0f*getScaleFactor());
    bottomRow.add(createLessonButton(6)).size(size, size*0.8f).expand().align(Align.bottomRight)
             .padBottom(35.0f*getScaleFactor());
    bottomRow.add(createLessonButton(7)).size(size, size*1.2f).expand().align(Align.topRight)
             .padRight(50.0f*getScaleFactor());

    table.add(bottomRow).expandY();

  }

  /**
   * Starts at 2, so the back bubble and the first lesson bubble are left alone. While soundEnabled
   * is true the rest are dimmed to 0.3 alpha, otherwise restored to full; both branches leave them
   * touchable.
   */
  private void updateLockedButtons() {
    for (int i = 2; i<images.size; i++) {
      if (MainGame.soundEnabled) {
        ((Image)images.get(i)).setColor(1.0f,1.0f,1.0f,0.3f);
        ((Image)images.get(i)).setTouchable(Touchable.enabled);
      } else {
        ((Image)images.get(i)).setColor(1.0f,1.0f,1.0f,1.0f);
        ((Image)images.get(i)).setTouchable(Touchable.enabled);
      }
    }
  }

  /*
   * A frame buffer capture version of the screen image
   */
  @Override
  public Image createSnapshotImage() {

    // Grabs the whole current framebuffer as a region.
    TextureRegion region = ScreenUtils.getFrameBufferTexture();
    return(new Image(region));

  }

  /*
   * Prepare the component for display
   */
  @Override
  public void endTransition() {

    /*
     * Lift the lesson restriction and refresh the buttons
     */
    MainGame.soundEnabled=false;
    // Because the flag was cleared first, this call restores full opacity on every bubble from
    // index 2.
    updateLockedButtons();

    /*
     * Clear the snapshot so a new one is taken
     */
    snapshotImage = null;
    snapshotPending = true;

  }

  @Override
  public void show() {

    super.show();

    // If any one counter is null, all six are zeroed, including the non-null ones, so the unboxed
    // comparisons below never meet null.
    if (profile.activityIn1 == null || profile.activityIn2 == null || profile.activityIn3 == null
        || profile.activityIn4 == null || profile.activityIn5 == null || profile.activityIn6 == null) {
      // Initialize the activity counters to zero
      profile.activityIn1 = 0;
      profile.activityIn2 = 0;
      profile.activityIn3 = 0;
      profile.activityIn4 = 0;
      profile.activityIn5 = 0;
      profile.activityIn6 = 0;
    }

    if (MainGame.soundEnabled) {
      // Opens every bubble in any of three cases: the level dealer's first task value is positive,
      // all six counters are at least 1, or any single counter exceeds 3. For example, counters
      // 4,0,0,0,0,0 unlock through the last rule.
      unlocked = (Integer) profile.levelDealer.getCurrentTask().get(0) > 0 || (profile.activityIn1>0 && profile.activityIn2>0 && profile.activityIn3>0
                  && profile.activityIn4>0 && profile.activityIn5>0 && profile.activityIn6>0) || profile.activityIn1>3
                  || profile.activityIn2>3 || profile.activityIn3>3 || profile.activityIn4>3 || profile.activityIn5>3 || profile.activityIn6>3;
      if (unlocked) {
        for (Image i : images) {
          i.setTouchable(Touchable.enabled);
        }
      } else
        // The first two buttons always stay touchable
        for (int i = 2; i<images.size; i++) {
          ((Image)images.get(i)).setTouchable(Touchable.disabled);
        }
    }

    // We should receive languages according to selection.
    ScreenType.setLanguage(profile.getNativeExtension());
    // The language is set just before, so the getString calls below return text in the profile's
    // native language.
    currentLesson = profile.getLesson();

    // Update labels
    for (int i = 0; i<lessonLabels.length; i++) {
      // Keys run from LESSON_MENU_SCREEN_LESSON1 to LESSON_MENU_SCREEN_LESSON7, matching
      // lessonLabels[0] to lessonLabels[6].
      lessonLabels[i].setText(ScreenType.getString("LESSON_MENU_SCREEN_LESSON"+(i+1)));
    }

    if (profile.getReviewed()) {
      // Undoes the dimming of bubble 2 for reviewed profiles; its touchability stays as decided
      // above.
      images.get(2).setColor(1.0f,1.0f,1.0f,1.0f);
    }

    // Regions are set on the shared drawables, so each bubble image updates without being rebuilt.
    // The index order matches createLessonButton.
    bubbleDrawables[0].setRegion(app.getLessonMenuAtlas().findRegion("bubble-back"));
    bubbleDrawables[1].setRegion(app.getLessonMenuAtlas().findRegion("bubble-greetings"));
    bubbleDrawables[2].setRegion(app.getLessonMenuAtlas().findRegion("bubble-travel"));
    bubbleDrawables[3].setRegion(app.getLessonMenuAtlas().findRegion("bubble-accomodation"));
    bubbleDrawables[4].setRegion(app.getLessonMenuAtlas().findRegion("bubble-shop"));
    bubbleDrawables[5].setRegion(app.getLessonMenuAtlas().findRegion("bubble-restaurant"));
    bubbleDrawables[6].setRegion(app.getLessonMenuAtlas().findRegion("bubble-doctor"));
    bubbleDrawables[7].setRegion(app.getLessonMenuAtlas().findRegion("bubble-bank"));

    // Only a non-animated arrival reuses the active screen's snapshot as the transition image.
    if (!MainGame.animatedTransition) {
      transitionImage = app.activeScreen.snapshotImage;
    }

  }
}
