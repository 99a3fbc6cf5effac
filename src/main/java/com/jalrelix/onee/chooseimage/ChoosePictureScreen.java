/*
 * Runs a picture quiz screen: a prompt word is shown above four picture slots whose images come
 * from a WordQuestion, and every image is cut to one shared crop rectangle. The constructor builds
 * the layout, then reloadLesson fetches the profile's dealer and reloadImages loads one texture
 * per slot. selectImage and onWrongImage each take a slot index, and each slot's listener is built
 * with its index. A correct pick fades the chosen picture into the frame, plays a sound and
 * enables Next; a wrong pick dims that slot. Root touch is switched off while fades run and
 * switched back on by runnables at their end.
 */
package com.jalrelix.onee.chooseimage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.WordQuestion;
import com.jalrelix.onee.ui.ScreenType;
import com.jalrelix.onee.ui.SizeUtil;

public class ChoosePictureScreen extends LayoutScreen {

	/**
	 * Number of picture slots; every per-slot array is sized by it, and the layout switch places
	 * indices 0 to 3.
	 */
	public final int slotCount = 4;
	/**
	 * Source of the prompt word and of the per-slot image paths; replaced on each reloadLesson.
	 */
	WordQuestion imageDealer;
	/**
	 * When true, hide advances the dealer and reloads the slots; reloadImages clears it.
	 */
	boolean needsReload = false;
	/**
	 * Pixel crop applied to every picture texture and to the blank atlas region, so all slots show
	 * the same sub-rectangle; computed only in the constructor, so it does not follow later
	 * resizes.
	 */
	private Rectangle imageBounds;

	private ImageButton frameButton;
	private TextButton promptButton;
	/**
	 * Package-visible; index i here matches frameButtons, images, imageDrawables and imageRegions
	 * at i.
	 */
	ImageButton[] imageButtons;
	private ImageButton[] frameButtons;
    private Image[] images;
	private TextureRegionDrawable blankDrawable;
    /**
     * Each drawable and region is created once per slot and reused; reloadImages only swaps the
     * texture and crop they point at.
     */
    private TextureRegionDrawable[] imageDrawables;
	private TextureRegion[] imageRegions;
    /**
     * Enlarged copy of the chosen picture drawn over the side-panel frame, kept at alpha 0 until
     * selectImage.
     */
    private Image selectedImage;
	private ImageButton volumeButton;
	private ImageButton nextButton;
	private ImageButton exitButton;
    private TextureRegionDrawable rootBackground;
    private Runnable playCorrectSound;
    private Runnable playWrongSound;
    private Texture selectedTexture;

    public ChoosePictureScreen(MainGame game) {
        super(game);

		imageBounds = ScreenType.fitRectangle(panelWidth + margin, stage.getHeight() - buttonSize, designWidth, designHeight);

        // Frame decoration
        Stack stack = new Stack();
        stack.addActor(sideBottom);
        Table selectionTable = new Table();
        selectionTable.setTouchable(Touchable.disabled);
        frameButton = new ImageButton(skin.get("frame-dlg", ImageButtonStyle.class));
        frameButton.setTouchable(Touchable.disabled);
        frameButton.getColor().a = 0;
        Table frameTable = new Table();
        frameTable.add(frameButton).pad(margin).expand().fill();
        stack.addActor(frameTable);
        stack.addActor(selectionTable);
        sidePanel.add(stack).expand().fill().pad(10 * this.getScaleFactor(), 10 * this.getScaleFactor(), 5 * this.getScaleFactor(), 5 * this.getScaleFactor());
        
        // prompt
        promptButton = new TextButton("", getStyle("transparent", TextButtonStyle.class));
        promptButton.setTouchable(Touchable.disabled);
        sideTop.add(promptButton).expand().fill().pad(margin);
        
        // image buttons
        imageButtons = new ImageButton[slotCount];
        frameButtons = new ImageButton[slotCount];
        images = new Image[slotCount];
        blankDrawable = new TextureRegionDrawable();
        imageDrawables = new TextureRegionDrawable[slotCount];
        imageRegions = new TextureRegion[slotCount];
        for (int i = 0; i < imageButtons.length; i++) {
        	imageDrawables[i] = new TextureRegionDrawable();
        	imageRegions[i] = new TextureRegion();
            imageButtons[i] = new ImageButton(imageDrawables[i]);
			imageButtons[i].addListener(new LevelButtonListener(this, i));
			imageButtons[i].getImageCell().expand().fill();

            Table buttonTable = new Table();
            buttonTable.add(imageButtons[i]).expand().fill();

            // Scales relative to an 800 by 480 design: on a 1600 by 960 screen both factors are 2,
            // so the overlay image pads become 14.8 and 16.8.
            float widthScale = getMaxDimension() / 800f;
            float heightScale = getMinDimension() / 480f;

            images[i] = new Image();
        	images[i].setDrawable(blankDrawable);
            images[i].setTouchable(Touchable.disabled);
            Table imageTable = new Table();
            imageTable.add(images[i]).expand().fill().pad(0f, 7.4f * widthScale, 0f, 8.4f * widthScale);

            Table sideBottomSlot = new Table();
            frameButtons[i] = new ImageButton(skin.get("frame-dlg", ImageButtonStyle.class));
            frameButtons[i].setTouchable(Touchable.disabled);
            sideBottomSlot.add(frameButtons[i]).expand().fill().pad(3f * heightScale, 13 * widthScale, -8 * heightScale, 0 * widthScale);
            // Later children draw on top: the decorative frame at the back, the clickable button
            // in the middle and a touch-disabled image overlay in front.
            Stack slotStack = new Stack();
            slotStack.addActor(sideBottomSlot);
            slotStack.addActor(buttonTable);
            slotStack.addActor(imageTable);
            
			// Slots 0 and 1 fill the first row and row() before slot 2 starts the second, giving a
			// 2 by 2 grid with inner pads of 4 units between columns.
			switch (i) {
            case 0: 
        		sideBottom.add(slotStack).pad(-5 * heightScale, 0 * widthScale, heightScale * 16, widthScale * 4).expand().fill(); 
            	break;
			case 1: 
				sideBottom.add(slotStack).pad(-5 * heightScale, widthScale * 4, heightScale * 16, 0 * widthScale).expand().fill(); 
				break;
			case 2: 
				sideBottom.row();
				sideBottom.add(slotStack).pad(0 * heightScale, 0 * widthScale, heightScale * 6, widthScale * 4).expand().fill(); 
				break;
			case 3: 
				sideBottom.add(slotStack).pad(0 * heightScale, widthScale * 4, heightScale * 6, 0 * widthScale).expand().fill(); 
				break;
			}
        }

        // selected image
        selectedImage = new Image();
        selectedImage.setScaling(Scaling.stretch);
        selectedImage.getColor().a = 0f;
        selectionTable.add(selectedImage).expand().fill().pad(-3 * this.getScaleFactor(), -3 * this.getScaleFactor(), 8 * this.getScaleFactor(), 8 * this.getScaleFactor());
        
        // buttons
        volumeButton = new ImageButton(skin.get("volumeon", ImageButtonStyle.class));
        volumeButton.addListener(new ShowWordListener(this));
		mainPanel.add(volumeButton).height(buttonSize - margin * 2).width(buttonSize - margin * 2).expand().pad(margin).top();

		mainPanel.row();
        nextButton = new ImageButton(skin.get("next-disabled", ImageButtonStyle.class));
        // Next stays disabled until selectImage enables it after a correct pick; reloadImages
        // disables it again.
        nextButton.setTouchable(Touchable.disabled);
        nextButton.addListener(new ResetLevelListener(this));
		mainPanel.add(nextButton).height(buttonSize - margin * 2).width(buttonSize - margin * 2).expand().fillX().pad(margin).top();
        
		mainPanel.row();
        exitButton = new ImageButton(skin.get("exit", ImageButtonStyle.class));
        exitButton.addListener(new MenuButtonListener(this));
		mainPanel.add(exitButton).height(buttonSize - margin * 2).width(buttonSize - margin * 2).fillX().pad(margin).bottom();

		rootBackground = new TextureRegionDrawable();
		root.setBackground(rootBackground);
        rootBackground.setRegion(getBackgroundRegion());

		mainPanel.pack();

        playCorrectSound = new CorrectSoundRunnable(this);
        playWrongSound = new WrongSoundRunnable(this);

        // Placeholder region cut from the atlas with the same crop; set before reloadLesson so the
        // slot overlays already hold a sized region.
        blankDrawable.setRegion(new TextureRegion(game.getActivityMenuAtlas().findRegion("wrong-blue"),
        		(int)imageBounds.x, (int)imageBounds.y, (int)imageBounds.width, (int)imageBounds.height));
        reloadLesson();
    }
    /*
     * Actions
     */
    
    void selectImage(int index) {
        // Both targets go back to transparent so the fade-ins below always start from alpha 0,
        // even after an earlier selection.
        frameButton.getColor().a = 0f;
        selectedImage.getColor().a = 0f;
        
        selectedTexture = ScreenType.getTexture(imageButtons[index]);

        // Linear filtering smooths the picture as it is stretched into the larger frame.
        selectedTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        
        setImageTexture(selectedImage, selectedTexture);
        
        // The correct sound plays only after the selected picture has fully faded in.
        runTransition(selectedImage, Actions.sequence(Actions.fadeIn(.3f), Actions.run(playCorrectSound)));
        runTransition(frameButton, Actions.fadeIn(.3f));
        // Each slot button fades to 0.4 alpha with root touch off until its fade ends, while the
        // frames and overlay images vanish at once.
        hideImageButtons();
        hideImages();
        
        skin.setEnabled(nextButton, true);
		nextButton.setTouchable(Touchable.enabled);
    }
    
	/**
	 * Rewinds an action tree so replayed transitions start fresh: alpha, delay and run actions are
	 * reset and end there, while sequence and parallel groups recurse into their children;
	 * SequenceAction extends ParallelAction, so the cast holds for both.
	 */
	private void resetAction(Action action) {
        if (action != null) {
            action.reset();
            if (action.getClass() == AlphaAction.class || 
                    action.getClass() == DelayAction.class || 
                    action.getClass() == RunnableAction.class)
                return;
            if (action.getClass() == SequenceAction.class || 
                    action.getClass() == ParallelAction.class) {
                ParallelAction parallelAction = (ParallelAction) action;
                
                for (Action child : parallelAction.getActions()) {
                    if (child != null)
                        resetAction(child);
                }
            }
        }
    }
    
    private void resetActorActions(Actor actor) {
        for (Action action : actor.getActions()) {
            resetAction(action);
        }
    }

	private void setImageTexture(Image image, Texture texture) {
		image.setDrawable(blankDrawable);
		image.setDrawable(new TextureRegionDrawable(new TextureRegion(texture, 
				(int)imageBounds.x, (int)imageBounds.y, 
				(int)imageBounds.width, (int)imageBounds.height)));
	}

	/**
	 * Locks the whole root against touch, dims the button to alpha 0.4 over 0.3 seconds, runs the
	 * optional extra action, then a runnable restores root touch; with several fades running, the
	 * first to finish turns touch back on.
	 */
	private void fadeOutButton(ImageButton button, Action action) {
		root.setTouchable(Touchable.disabled);
		if (action == null) {
        	runTransition(button, Actions.sequence(Actions.alpha(.4f, .3f), Actions.run(new EnablePictureTouchRunnable(this))));
		}
		else {
        	runTransition(button, Actions.sequence(Actions.alpha(.4f, .3f), action, Actions.run(new EnableTouchAfterActionRunnable(this))));
		}
	}

	/**
	 * A wrong pick dims both the slot and its frame; only the frame's sequence plays the error
	 * sound, so it sounds once.
	 */
	final void onWrongImage(int imageIndex) {
		fadeOutButton(imageButtons[imageIndex], null);
		fadeOutButton(frameButtons[imageIndex], Actions.run(playWrongSound));
	}

	
	private void clearImages() {
        for (int i = 0; i < imageButtons.length; i++) {
        	ScreenType.disposeImageButton(imageButtons[i]);
        }
        ScreenType.disposeImage(selectedImage);
    }
    
    /**
     * Rewinds the actions of every slot button, overlay image and the selected image, then calls
     * resetCounters.
     */
    private void stopAnimations() {
        for (int i = 0; i < imageButtons.length; i++) {
            resetActorActions(imageButtons[i]);
            resetActorActions(images[i]);
        }
        resetActorActions(selectedImage);

        resetCounters();
    }

	/**
	 * Refreshes every slot for the dealer's current word; reloadLesson and hide call it after
	 * fetching or advancing the dealer.
	 */
	final void reloadImages() {
        needsReload = false;

		// change the current word to the new word in the model
		promptButton.setText(imageDealer.currentWord());

        // set up the next button
        nextButton.setTouchable(Touchable.disabled);
        skin.setEnabled(nextButton, false);
        
        // reset selected image and frame
        ScreenType.disposeImage(selectedImage);
        frameButton.getColor().a = 0f;
        
        Texture oldTexture;
        Texture newTexture;
        for (int i = 0; i < imageButtons.length; i++) {
        	// The slot's previous texture is disposed before a new one is loaded, so textures do
        	// not pile up across words; a null result is skipped.
        	oldTexture = ScreenType.getTexture(imageButtons[i].getImage());
        	if (oldTexture != null)
            	oldTexture.dispose();
            
        	// load the next image
            newTexture = new Texture(Gdx.files.internal(imageDealer.getOptions()[i]));
            imageRegions[i].setTexture(newTexture);
            
            // Taking a sub-region from the original texture
            imageRegions[i].setRegion((int) imageBounds.x, (int) imageBounds.y, (int) imageBounds.width, (int) imageBounds.height);

            // Because the button holds this same drawable, it shows the new picture without being
            // rebuilt.
            imageDrawables[i].setRegion(imageRegions[i]);
        }
	}

    private void hideImageButtons() {
    	for (int i = 0; i < imageButtons.length; i++) {
			fadeOutButton(imageButtons[i], null);
            frameButtons[i].getColor().a = 0f;
    	}
    }
    
    /**
     * Every slot restarts from alpha 0 and fades in over 0.3 seconds, with root touch off until
     * the end-of-fade tasks run.
     */
    final void showImageButtons() {
		root.setTouchable(Touchable.disabled);
		for (int i = 0; i < imageButtons.length; i++) {
    	    imageButtons[i].getColor().a = 0f;
			runTransition(imageButtons[i], Actions.sequence(Actions.fadeIn(.3f), Actions.run(new EnableButtonTask(this))));
			runTransition(frameButtons[i], Actions.sequence(Actions.fadeIn(.3f), Actions.run(new EnableLevelTask(this))));
		}
	}

	private void hideImages() {
		for (int i = 0; i < images.length; i++) {
			images[i].getColor().a = 0f;
		}
	}

    @Override
	public Image createSnapshotImage() {
		return null;
	}

    @Override
    public void dispose() {
        super.dispose();
        // The base screen is disposed first, then the slot and selected-image resources are
        // released.
        clearImages();
    }
    
    @Override
    public void hide() {
        super.hide();
        // Advancing while hidden means the next word is ready when the screen shows again.
        if (needsReload) {
        	imageDealer.next();
        	reloadImages();
        }
        // Animations are rewound after any reload so no half-finished fade carries over.
        stopAnimations();
	}

	/**
	 * Rebinds to the current profile's dealer, points it at the profile's lesson path and reloads
	 * the slots; the constructor calls it once.
	 */
	public void reloadLesson() {
		// load the current profile and its image dealer
		profile = game.getNativeManager().getProfile();
        imageDealer = profile.getChooseImageDealer();
        imageDealer.setLessonPath(ScreenType.getForeignPropertiesPath(profile));
        
        reloadImages();
	}

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Icon size is twice the computed unit times 0.82; a unit of 50 gives 82.
        volumeButton.getImageCell().size(SizeUtil.computeSize(getMaxDimension(), getMinDimension()) * 2 * .82f);
        nextButton.getImageCell().size(SizeUtil.computeSize(getMaxDimension(), getMinDimension()) * 2 * .82f);
        exitButton.getImageCell().size(SizeUtil.computeSize(getMaxDimension(), getMinDimension()) * 2 * .82f);
    }
    
	@Override
	public void show() {
		super.show();
        // Overlay images start hidden and slots start fully visible and touchable, undoing any
        // dimming left from the last visit.
        for (int i = 0; i < images.length; i++) {
            images[i].getColor().a = 0f;
        }
        for (int i = 0; i < imageButtons.length; i++) {
            imageButtons[i].getColor().a = 1f;
            frameButtons[i].getColor().a = 1f;
			imageButtons[i].setTouchable(Touchable.enabled);
        }
        
        transitionImage = game.activeScreen.snapshotImage;
	}

}
