package com.jalrelix.onee.car;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.domain.Building;
import com.jalrelix.onee.domain.ConfigApp;
import com.jalrelix.onee.domain.Lesson;
import com.jalrelix.onee.domain.Profile;

/**
 * Pointer sprite of a building on the stage, together with its physics sensor body, label decal and sign model.
 * It is shown and highlighted depending on the user progress and the current lesson task.
 */
public class BuildingSprite extends Image {
    private Body body;
    private Decal decal;
    private TextureAtlas.AtlasRegion region;
    private MainGame gameContext;
    private boolean running;
    private boolean highlighted = false;
    private boolean locked = false;
    public boolean selected = false, pinned = false, decalCreated = false;
    private Building building;
    private World world;
    private Filter filter;
    private float animTime = 0;
    private Sound hornSound;
    private ModelInstance signModel;

    // Config and Profile
    private Profile profile;
    private ConfigApp config;

    /**
     * Constructs a default building actor sprite. It initializes building's size, position and
     * texture region, reads configuration and profile values, and creates the building's sign model instance.
     *
     * @param context      Game context
     * @param building     Building data from lesson file
     * @param sprite       Texture sprite of the pointer
     * @param buildingSign Model holding the building signs, may be null
     */
    private BuildingSprite(MainGame context, Building building, TextureAtlas.AtlasRegion sprite,  Model buildingSign) {
        super(sprite);

        setTouchable(Touchable.disabled);
        // Starts invisible. A building is only shown by the fade-in in highlight().
        getColor().a = 0; // deactivated at start

        // Each sprite loads its own instance of the horn sound.
        hornSound = Gdx.audio.newSound(Gdx.files.internal("data/horn.mp3"));
        this.building = building;


        // Point width and height are half extents in world units, at 60 pixels per unit. For
        // example, a pointWidth of 1 gives 1 * 2 * 60 = 120 px.
        setSize(building.getBuildingType().getPointWidth() * 2 * 60f, building.getBuildingType().getPointHeight() * 2 * 60f);
        // Centres the pointer on its point. pointX 5 with width 120 gives x = 300 - 60 = 240.
        setX(building.getBuildingType().getPointX() * 60f - getWidth() / 2f);
        setY(building.getBuildingType().getPointY() * 60f - getHeight() / 2f);
        // A centred origin makes the beacon rotation in act() spin in place.
        setOrigin(getWidth() / 2f, getHeight() / 2f);

        config = context.getConfigLoader().getConfig();
        profile = context.getNativeManager().getProfile();

        region = sprite;
        this.filter = new Filter();

        // With no sign model, or for a non-building type, signModel stays null.
        if(buildingSign != null) {
            if (building.getBuildingType().isBuilding()) {
                // The node id is "sign_" plus the lowercased type name.
                signModel = new ModelInstance(buildingSign, "sign_" + building.getBuildingType().getName().toLowerCase());
            } else {
                signModel = null;
            }
        }
    }

    /**
     * Creates a new complete BuildingSprite instance object by the given context data.
     *
     * @param context      - The game instance
     * @param building     - The building object
     * @param atlas        - The texture atlas holding the "pointer" region
     * @param modelFile    - Model file name, not used
     * @param buildingSign - Model holding the building signs
     * @return The building sprite
     */
    public static BuildingSprite create(MainGame context, Building building, TextureAtlas atlas,  String modelFile, Model buildingSign) {
        TextureAtlas.AtlasRegion sprite = atlas.findRegion("pointer");
        return new BuildingSprite(context, building, sprite, buildingSign);
    }

    /**
     * Creates a default body to the current building. It initializes all data necessary to getting collided with
     * other world objects.
     */
    public Body createBody() {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();

        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(building.getBuildingType().getPosX(), building.getBuildingType().getPosY());

        // setWorld must be called before this; with no world set this throws.
        body = world.createBody(bodyDef);
        body.setFixedRotation(true);
        body.setUserData(this);

        // setAsBox takes half extents, so the sensor is twice width by twice height.
        polygonShape.setAsBox(building.getBuildingType().getWidth(), building.getBuildingType().getHeight());

        fixtureDef.shape = polygonShape;
        // As a sensor it reports contacts but never pushes other bodies.
        fixtureDef.isSensor = true;
        // Category 4 only meets fixtures in category 2, and only if their mask includes 4.
        fixtureDef.filter.categoryBits = 4;
        fixtureDef.filter.maskBits = 2;
        body.createFixture(fixtureDef);

        // Contact handlers can read the type name from the fixture and this sprite from the body.
        body.getFixtureList().get(0).setUserData(building.getBuildingType().name());
        // Disposed only after createFixture, which has already copied the shape.
        polygonShape.dispose();

        filter.categoryBits = 4;
        filter.maskBits = 2;
        body.getFixtureList().get(0).setFilterData(filter);

        // Rotations
        body.setTransform(body.getPosition().x, body.getPosition().y, (float) (building.getRotation() * Math.PI / 180));

        return body;
    }

    /**
     * Creates the label decal for the current building from the given region, positioned by the building type.
     * The decal is created only once and starts fully transparent.
     */
    public void createDecal(TextureRegion region) {
        // Only the first non-null region is used. Later calls are ignored even with a different
        // region.
        if (region != null && !decalCreated) {
            // Initialize decal
            decal = Decal.newDecal(region.getRegionWidth(), region.getRegionHeight(), region, true);
            decal.setScale(0.2f); // Label

            // Subtracts half the scaled label width, so the label is centred on the building. A
            // 200 px region gives 200 / 60 * 0.2 / 2 * 60 = 20 px. labelOffsetY is added after the
            // * 60 scaling.
            decal.setPosition((building.getBuildingType().getPosX() +
                            building.getBuildingType().getLabelOffsetX() -
                            (decal.getWidth() / 60f * 0.2f / 2)) * 60f,
                    (building.getBuildingType().getLabelOffsetZ()) * 60f,
                    -1 * (building.getBuildingType().getPosY() * 60f + building.getBuildingType().getLabelOffsetY()));
            // Hidden until highlight() sets full opacity.
            decal.setColor(1f, 1f, 1f, 0f);

            decalCreated = true;
        }
    }

    /**
     * Set world of our building
     *
     * @param world
     */
    public void setWorld(World world) {
        this.world = world;
    }

    /**
     * Sets the current game instance
     *
     * @param gameContext
     */
    public void setGameContext(MainGame gameContext) {
        this.gameContext = gameContext;
    }

    /**
     * Updates the stage building sprite
     *
     * @param delta Delta time in float value
     */
    @Override
    public void act(float delta) {
        // Until activate(), no actions run either, so a queued fade does not progress.
        if (running) {
            super.act(delta);

            // Highlight building depending on the current playing lesson task
            if (highlighted) {
                // Set full opacity on decal
                if (decal != null) {
                    decal.setColor(1f, 1f, 1f, 1f);
                }
                // The flag is cleared after one frame of reapplying decal opacity.
                highlighted = false;
            }


            // Update 'beacon' highlight animation
            animTime += delta;
            // animTime resets to 0 and the overshoot is dropped. At 60 fps this fires every second
            // frame, giving 30 * 10 = 300 degrees per second clockwise.
            if (animTime >= 0.028f) {
                animTime = 0;
                this.rotateBy(-10f);
            }
        }
    }

    /**
     * Return the current building's decal
     *
     * @return The building decal
     */
    public Decal getDecal() {
        return this.decal;
    }

    /**
     * Sets the current sprite to the active state, so that it gets updated on the stage.
     */
    public void activate() {
        running = true;
    }

    /**
     * Disables the current sprite, leaving it invisible to the hit test.
     */
    public void deactivate() {
        this.setTouchable(Touchable.disabled);
        this.getColor().a = 0;
        running = false;
    }

    /**
     * Shows the decal. During a navigation task at the end of the itinerary, a building also plays the horn,
     * becomes touchable and fades in.
     */
    public void highlight() {
        highlighted = true;

        if (decal != null) {
            decal.setColor(1f, 1f, 1f, 1f);
        }

        // The horn and fade-in only happen while the sprite is active. The decal is shown either
        // way.
        if (running) {
            Lesson lesson = config.getLessons().get(profile.getCurrentLevelId());
            if (lesson.getTasks().get(profile.getCurrentTask()).getTaskType().equals("NAVIGATION")) {
                // This triggers only when the profile's itinerary id equals the itinerary size.
                if (config.getCurrentItinerary().size == profile.getItineraryId()) {
                    if (building.getBuildingType().isBuilding()) {
                        // The horn plays at 0.15 volume, and only when the user's volume setting
                        // is on.
                        if (profile.getUser().isOptionSet(SettingKey.volume)) {
                            hornSound.play(0.15f);
                        }
                        this.setTouchable(Touchable.enabled);
                        this.addAction(Actions.fadeIn(0.3f));
                    }
                }
            }
        }
    }

    /**
     * Hides the decal; a building also fades out and stops being touchable.
     */
    public void unhighlight() {
        highlighted = false;
        if (decal != null) {
            decal.setColor(1f, 1f, 1f, 0f);
        }
        // Non-building types keep their alpha and touchable state.
        if (building.getBuildingType().isBuilding()) {
            this.addAction(Actions.fadeOut(0.3f));
            this.setTouchable(Touchable.disabled);
        }
    }

    /**
     * Marks the building sprite as locked.
     */
    public void lock() {
        locked = true;
    }

    /**
     * Marks the building sprite as unlocked.
     */
    public void unlock() {
        locked = false;
    }

    /**
     * Performs a hit test with the current sprite. If touchable is enabled, it will check if given coordinates
     * lies inside the current sprite rectangle.
     *
     * @param x         X-axis value
     * @param y         Y-axis value
     * @param touchable Touchable status
     * @return This sprite if it was hit, otherwise null
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // When the caller asks for touchable actors only, a disabled sprite is never hit.
        if (touchable && this.getTouchable() != Touchable.enabled) {
            return null;
        }
        // Y is tested against the negated sprite Y, with strict bounds and the image size. With
        // getY 240 and image height 120, y must lie in (-360, -240).
        return x > this.getX() && x < this.getX() + this.getImageWidth() && y < this.getY() * -1 && y > this.getY() * -1 - this.getImageHeight() ? this : null;
    }

    /**
     * Return the building data of this sprite
     *
     * @return Building
     */
    public Building getBuilding() {
        return building;
    }

    /**
     * Return audio for horn sound
     *
     * @return Sound
     */
    public Sound getHornSound() {
        return hornSound;
    }

}
