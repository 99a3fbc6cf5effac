/*
 * Shows one vocabulary word at a time as a picture card. The card has the foreign word in a strip
 * at the top of the side panel, an image cut from a per-word texture, and a native-word header
 * that starts hidden and is revealed by tapping the image. The constructor builds the layout and
 * wires the volume, next, previous and exit buttons to listeners in this package. It ends by
 * calling reloadLesson, which fetches the profile's LessonProgress and calls updateContent. The
 * next and previous listeners move dealer and then call updateContent again, so dealer, texture
 * and the shared drawable are the state every refresh works on.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.LessonProgress;
import com.jalrelix.onee.ui.ScreenType;

public class ImageDialog extends LayoutScreen {

  private Rectangle bounds;

  /**
   * Set by reloadLesson, which the constructor calls, and read directly by the listeners in this
   * package.
   */
  LessonProgress dealer;

  /**
   * Java runs field initializers after the superclass constructor returns, so this runs after
   * super(game). It is made untouchable below and only displays the foreign word.
   */
  private TextButton wordButton = new TextButton("",getStyle("transparent",TextButton.TextButtonStyle.class));

  /**
   * Holds the texture for the current word. updateContent disposes the old one before loading the
   * next, and dispose releases the last, so at most one is held here at a time.
   */
  private Texture texture;

  /**
   * One drawable shared with image for the screen's lifetime. updateContent swaps its region
   * instead of building a new Image.
   */
  private TextureRegionDrawable drawable;

  private Image image;

  private Table imageTable;

  private Stack stack;

  private ImageButton frameButton;

  /**
   * Package-visible so ImageToggleListener can flip its visibility.
   */
  TextButton headerButton;

  private ImageButton volumeButton;
  private ImageButton nextButton;
  private ImageButton previousButton;
  private ImageButton exitButton;

  public ImageDialog(MainGame game) {
    super(game);

    // Computed once from the window height at construction. updateContent uses it as the pixel
    // region cut out of every word's texture.
    this.bounds = ScreenType.fitRectangle(panelWidth + margin,Gdx.graphics.getHeight() - buttonSize,designWidth,designHeight);

    wordButton.setTouchable(Touchable.disabled);
    sideTop.add(wordButton)
             .expand().fill()
             .pad(margin);

    /*
     * Incorporate touch-able image content on the right side of layout
     */
    drawable = new TextureRegionDrawable();
    image = new Image();
    image.addListener(new ImageToggleListener(this));
    image.setDrawable(drawable);

    imageTable=new Table();
    // Stretch fills the cell whatever the aspect ratio of the cut region.
    image.setScaling(Scaling.stretch);

    stack = new Stack();
    frameButton = new ImageButton(skin.get("frame-dlg",ImageButtonStyle.class));
    frameButton.setTouchable(Touchable.disabled);
    // The frame sits in sideBottom, which becomes the lowest layer of the stack below.
    sideBottom.add(frameButton).pad(margin).expand().fill();

    // Cell pad order is top, left, bottom, right. The image is pulled 3 scaled units past the top
    // and left edges and inset 8 from the bottom and right; at scale 2 that is -6 and 16.
    imageTable.add(image).expand().fill().pad(getScaleFactor()*-3.0f, getScaleFactor()*-3.0f, getScaleFactor()*8.0f, getScaleFactor()*8.0f);

    headerButton = new TextButton("",getStyle("header-black",TextButton.TextButtonStyle.class));
    headerButton.setTouchable(Touchable.disabled);

    Table table = new Table();
    table.add(headerButton).fill();

    // Stack draws children in add order: frame first, image over it, native-word header on top.
    stack.add(sideBottom);
    stack.add(imageTable);
    stack.add(table);

    sidePanel.add(stack).expand().fill().pad(getScaleFactor()*10.0f,getScaleFactor()*10.0f, getScaleFactor()*5.0f, getScaleFactor()*5.0f);

    volumeButton = new ImageButton(skin.get("volumeon",ImageButtonStyle.class));
    volumeButton.addListener(new ImageSpeakListener(this));

    /*
     * Main Panel Layout
     */
    mainPanel.add(volumeButton).height(buttonSize - margin * 2).width(buttonSize - margin * 2).expand().pad(margin).top();
    mainPanel.row();

    nextButton = new ImageButton(skin.get("next",ImageButtonStyle.class));
    nextButton.addListener(new ImageNextListener(this));
    mainPanel.add(nextButton).height(buttonSize - margin * 2).width(buttonSize - margin * 2).expand().pad(margin).top();

    mainPanel.row();
    previousButton = new ImageButton(skin.get("previous",ImageButtonStyle.class));
    previousButton.addListener(new ImagePreviousListener(this));
    mainPanel.add(previousButton).height(buttonSize - margin * 2).width(buttonSize - margin * 2).expand().pad(margin).top();
    exitButton = new ImageButton(skin.get("exit",ImageButtonStyle.class));
    exitButton.addListener(new ImageExitListener(this));

    mainPanel.row();
    // Exit is anchored to the bottom without expand, so it sits at the foot of the column while
    // the three buttons above share the expanding space.
    mainPanel.add(exitButton).height(buttonSize - margin * 2).width(buttonSize - margin * 2).pad(margin).bottom();

    /*
     * Layout the UI controls
     */
    mainPanel.pack();

    /*
     * Load the words and show the current one
     */
    reloadLesson();

  }

  /**
   * Refreshes the card from dealer's current position; callers move dealer first. The header is
   * hidden again each time, so a new word starts with its translation concealed until the image is
   * tapped.
   */
  final void updateContent() {

    wordButton.setText(dealer.getForeignWord());
    headerButton.setVisible(false);
    headerButton.setText(dealer.getNativeWord());

    // Null only on the first call. Disposing before replacing frees the previous word's GPU
    // texture.
    if(texture != null) {
      texture.dispose();
    }

    texture = new Texture(Gdx.files.internal(dealer.getForeignImagePath()));
    texture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);

    // The float bounds are truncated to int pixels, e.g. x 12.7 becomes 12. Because the drawable
    // object stays the same, image draws the new region without being set again.
    drawable.setRegion(new TextureRegion(texture,(int)bounds.x,(int)bounds.y,(int)bounds.width,(int)bounds.height));

  }

  /*
   * A frame buffer capture version of the screen image
   */
  @Override
  public Image createSnapshotImage() {

    return(new Image(captureFrameTexture()));

  }

  @Override
  public void dispose() {

    super.dispose();

    // Cleared after disposal so a second dispose call skips it.
    if(texture != null) {
      texture.dispose();
      texture = null;
    }

  }

  @Override
  public void hide() {

    super.hide();

  }

  /*
   * Prepare the component for display
   */
  public void reloadLesson() {

    // Also stores the profile in the inherited field that every listener reads to check the volume
    // option.
    profile = game.getNativeManager().getProfile();

    dealer = profile.getImageDictionaryDealer();

    // Both paths are set before updateContent so the dealer reads words for the profile's current
    // languages.
    dealer.setForeignLessonPath(ScreenType.getForeignPropertiesPath(profile));
    dealer.setNativeLessonPath(ScreenType.getNativePropertiesPath(profile));

    /*
     * Update the user interface
     */
    updateContent();

  }

  @Override
  public void show() {

    super.show();

    /*
     * Use the active screen's snapshot as the transition image
     */
    transitionImage = game.activeScreen.snapshotImage;

  }

}
