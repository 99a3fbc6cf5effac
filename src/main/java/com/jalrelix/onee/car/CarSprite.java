/*
 * Drives a player car as a scene2d image backed by a Box2D body and a 3D character model, and runs
 * turn-by-turn navigation prompts over a queue of route signs. Each act call smooths accelerometer
 * tilt, picks a heading from the touchpad or the tilt, and updates engine sounds. applyInput then
 * pushes forces into the body and copies its position, scaled 60 pixels per unit, back to the
 * actor, and draw places the 3D models from the actor. createBody, setup and, with the volume
 * option on, loadSounds must run before act, since act uses the body, the heading, the idle state
 * and the sounds. onContact and advanceStage move a set of flags through each crossing, enable
 * only the current sign's fixtures, and show or speak the next direction.
 */
package com.jalrelix.onee.car;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.utils.Array;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.game.SettingKey;
import com.jalrelix.onee.domain.ConfigApp;
import com.jalrelix.onee.domain.Lesson;
import com.jalrelix.onee.domain.Navigation;
import com.jalrelix.onee.domain.Profile;

import java.io.UnsupportedEncodingException;
import java.util.ResourceBundle;

public class CarSprite extends Image {

    /**
     * Set once setTouchpad is called; act then takes the heading from the touchpad, and applyInput
     * treats inputX/inputY as touch input instead of keys or tilt.
     */
    private boolean hasTouchpad = false;

    private Touchpad touchpad;
    /**
     * Force magnitudes for applyInput, set by setInput; in tilt mode applyInput overwrites them
     * with 2.5 times the smoothed tilt, e.g. tilt 0.4 gives 1.0 and so a force of 0.125.
     */
    private float inputX;
    private float inputY;

    private World world;
    private Body body;

    /**
     * Reused force vectors, reset with set() each frame before being applied to the body.
     */
    private Vector2 upForce;
    private Vector2 downForce;
    private Vector2 rightForce;
    private Vector2 leftForce;
    /**
     * Scratch vector for turning an (x, y) pair into a degree angle with Vector2.angle().
     */
    private Vector2 angleVector;
    private Vector2 zeroVector;
    private float touchX;
    private float touchY;
    /**
     * Heading in degrees, boxed; loaded from the profile in setup, then replaced by the touchpad
     * or tilt angle in act. applyInput unboxes it, so setup must run first.
     */
    private Float angle;

    long time;

    private Array regionList = new Array();

    boolean paused = false;

    private long lastTouchTime = System.currentTimeMillis();

    private Matrix4 transformMatrix;
    private Vector3 upAxis;
//tilt
    private float smoothX = 0;
    /**
     * Running tilt averages kept between frames by smoothTilt; they start at zero, so the first
     * frames ease in from level.
     */
    private float smoothY = 0;

    /**
     * True only when the current lesson task type is NAVIGATION; gates the spoken prompts.
     */
    private boolean navigationActive = false;
    private boolean idle;

    /**
     * Index of the current itinerary step; written back to the profile each time a crossing is
     * passed.
     */
    private Integer itineraryId;
    private Integer lastCrossPoint;
    private Profile profile;
    private ConfigApp config;
    private ModelInstance bodyModel;
    private ModelInstance currentModel;
    private ModelInstance maleModel;
    private ModelInstance femaleModel;

    /**
     * currentCrossPoint is the sign whose fixtures are enabled; startCrossPoint is only taken from
     * the queue when the itinerary starts at 0.
     */
    private RouteSign currentCrossPoint;
    private RouteSign startCrossPoint;
    private Label navLabel;
    private ResourceBundle bundle;
    private MainGame game;
    /**
     * Per-crossing flags that onContact and advanceStage set and clear as the car meets sign
     * fixtures; advanceStage(2) resets the announcement flags for the next crossing.
     */
    private boolean inCrossArea = false;
    private boolean crossAnnounced = false;
    private boolean turnPending = false;
    private boolean turnReady = false;
    private boolean finished = false;
    private boolean itineraryAnnounced = false;
    private boolean directionAnnounced = false;
    private boolean turnBackAnnounced = false;
    private boolean constantStarted = false;

    /**
     * Building id of the task destination, used as the key into the route map for destination type
     * and hint.
     */
    int destBuildingId;
    /**
     * One Filter is reused for every sign fixture update, so its bits are set right before each
     * batch of setFilterData calls.
     */
    private Filter fixtureFilter;
    private boolean accelerating;
    private Sound accelerateSound;
    private Sound constantSound;
    private Sound brakeSound;
    private Music music;
    /**
     * Timestamps for the engine sound loop: act compares soundNow - soundStartTime against 1577 ms
     * to replay the constant-speed sound.
     */
    private long soundStartTime;
    private long soundNow;

    public void setTouchpad(Touchpad touchpad) {
        this.hasTouchpad = true;
        this.touchpad = touchpad;
    }

    /**
     * Uses the first atlas region named car-model as the 2D image, so the atlas needs at least one
     * such region.
     */
    public static CarSprite create(MainGame game, TextureAtlas atlas, Label navLabel, ResourceBundle bundle, Model model) {

        Array<TextureAtlas.AtlasRegion> regions = atlas.findRegions("car-model");

        return new CarSprite(game, regions, navLabel, bundle, model);


    }

    /**
     * Builds both character model instances up front so setFemale only swaps a reference; the body
     * model exists only when a model is passed.
     */
    private CarSprite(MainGame game, Array<TextureAtlas.AtlasRegion> regionList, Label navLabel, ResourceBundle bundle, Model model) {
        super(regionList.get(0));
        config = game.getConfigLoader().getConfig();
        profile = game.getNativeManager().getProfile();
        fixtureFilter = new Filter();
        this.navLabel = navLabel;
        this.bundle = bundle;
        this.game = game;

        upForce = new Vector2();
        downForce = new Vector2();
        rightForce = new Vector2();
        leftForce = new Vector2();
        angleVector  = new Vector2();
        zeroVector = new Vector2();

        transformMatrix = new Matrix4();
        upAxis = new Vector3(0, 1, 0);
        if (model != null ) {
            bodyModel = new ModelInstance(model);
        }

        maleModel = new ModelInstance(game.getMaleModel());
        femaleModel = new ModelInstance(game.getFemaleModel());
        // The profile's female option picks the starting character model; setFemale can change it
        // later.
        if ((profile.getUser().isOptionSet(SettingKey.female))) {
            currentModel = femaleModel;

        } else {
            currentModel = maleModel;

        }

        // The actor ignores scene2d touch events; input arrives through setInput, setTouch and the
        // touchpad instead.
        this.setTouchable(Touchable.disabled);
    }

    /**
     * Turns the current input into direction bits, applies forces, then syncs actor and body.
     * Without an accelerometer and without touch, the arrow keys set the bits; otherwise touch
     * values or the smoothed tilt are compared against 0.8. Force strength always comes from
     * inputX and inputY, so their signs set the push direction.
     */
    private void applyInput(boolean isTouch) {

        byte input = 0;
        float applyX, applyY;
        if (!Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer) && !isTouch) {

            input |= Gdx.input.isKeyPressed(Input.Keys.DPAD_RIGHT) ? RIGHT : 0;
            input |= Gdx.input.isKeyPressed(Input.Keys.DPAD_LEFT) ? LEFT : input & ~LEFT;
            input |= Gdx.input.isKeyPressed(Input.Keys.DPAD_UP) ? UP : input & ~UP;
            input |= Gdx.input.isKeyPressed(Input.Keys.DPAD_DOWN) ? DOWN : input & ~DOWN;

        } else {
            if (isTouch) {
                applyX = inputX;
                applyY = inputY;
            } else {
                // Tilt comes from the shared CarTilt fields that smoothTilt wrote earlier in the
                // same act call.
                applyX = CarTilt.tiltX;
                applyY = CarTilt.tiltY;
                inputX = 2.5f * applyX;
                inputY = 2.5f * applyY;
            }

            byte toState;
            // Each axis sets one bit except at exactly 0.8, e.g. applyX 0.9 gives RIGHT and 0.5
            // gives LEFT; applyY 0.9 gives UP and 0.5 gives DOWN.
            toState = applyX < 0.8f ? LEFT : 0;
            toState = applyX > 0.8f ? (byte) (toState | RIGHT) : (byte) (toState & ~RIGHT);
            toState = applyY < 0.8f ? (byte) (toState | DOWN) : (byte) (toState & ~DOWN);
            toState = applyY > 0.8f ? (byte) (toState | UP) : (byte) (toState & ~UP);
            input = toState;
        }

        // Damping of 5.6 slows the body quickly once forces stop.
        body.setLinearDamping(0.7f*8.0f);

        if ((input & RIGHT) == RIGHT) {
            // Both horizontal branches push by inputX * 0.125, so inputX -2 gives a force of
            // (-0.25, 0) whichever bit is set.
            body.applyForceToCenter(rightForce.set(inputX * 0.125f, 0), true);
        }
        if ((input & LEFT) == LEFT) {
            body.applyForceToCenter(leftForce.set(inputX * 0.125f, 0), true);
        }
        // Vertical pushes likewise use inputY * 0.125 for both UP and DOWN.
        if ((input & UP) == UP) {
            body.applyForceToCenter(upForce.set(0, inputY * 0.125f), true);
        }
        if ((input & DOWN) == DOWN) {

            body.applyForceToCenter(downForce.set(0, inputY * 0.125f), true);
        }

        // The heading goes to both the actor rotation and the body, in radians for the body; the
        // body has fixed rotation, so only setTransform turns it.
        addAction(Actions.rotateTo(angle));
        body.setTransform(body.getPosition(), (float) (angle * Math.PI / 180));
        // Body units are scaled by 60 to pixels; the actor position is its lower-left corner, so
        // half its size is subtracted to centre it, e.g. body x 2 gives 120 - 12.6 = 107.4.
        addAction(Actions.moveTo(body.getPosition().x*60, body.getPosition().y*60, 0));
        setX(body.getPosition().x*60-(this.getWidth()/2));
        setY(body.getPosition().y*60-(this.getHeight()/2));

    }

    public ModelInstance getBodyModel() {
        return bodyModel;
    }

    // direction bits of the input state
    private static final byte UP = 4;
    /**
     * Each direction is its own bit, so any mix fits in one byte, e.g. RIGHT|UP is 5.
     */
    private static final byte RIGHT = 1;
    private static final byte LEFT = 2;
    private static final byte DOWN = 8;

    /**
     * Creates a dynamic body with a solid circle and a larger box sensor, both in category 2 and
     * colliding with categories 1, 4, 8 and 32, where 32 is the category setup and advanceStage
     * give to active route signs. Must run before act, which drives this body.
     */
    public Body createBody(World world, float x, float y, float angle) {
        BodyDef bd = new BodyDef();
        FixtureDef fd = new FixtureDef();
        CircleShape shape = new CircleShape();

        this.world = world;

        bd.type = BodyDef.BodyType.DynamicBody;
        bd.position.set(x, y);
        bd.angle = angle;
        body = world.createBody(bd);
        body.setFixedRotation(true);
        // Radius 0.135 units is about 8 pixels at the 60-pixel scale.
        shape.setRadius(0.135f);
        fd.shape = shape;
        fd.density = 0.435f;
        fd.friction = 0.0f;
        fd.filter.categoryBits = 2;
        fd.filter.maskBits = 1|4|8|32;
        body.createFixture(fd);
        shape.dispose();
        FixtureDef fdSensor = new FixtureDef();
        PolygonShape sensorShape = new PolygonShape();
        // setAsBox takes half extents, so the sensor is 0.84 by 1.3 units; the actor size below is
        // those half extents times 60, 25.2 by 39 pixels.
        sensorShape.setAsBox(0.42f, 0.65f);
        this.setSize(25.199999f, 39);
        fdSensor.shape = sensorShape;
        fdSensor.isSensor = true;
        fdSensor.filter.categoryBits = 2;
        fdSensor.filter.maskBits = 1|4|8|32;
        body.createFixture(fdSensor);
        sensorShape.dispose();
        // The body maps back to this car through its user data; onContact tests the tags CAR_FIX_0
        // for the circle and CAR_FIX_1 for the sensor, which follow creation order in the fixture
        // list.
        body.setUserData(this);
        body.getFixtureList().get(0).setUserData("CAR_FIX_0");
        body.getFixtureList().get(1).setUserData("CAR_FIX_1");
        // Rotation origin at the centre, matching the centring in applyInput.
        this.setOriginX(this.getWidth()/2);
        this.setOriginY(this.getHeight()/2);
        return body;
    }

    /**
     * ResourceBundle properties are read as ISO-8859-1, so turning the text back into those bytes
     * and decoding them as UTF-8 recovers text stored as UTF-8. An encoding failure logs and
     * yields an empty string; a missing key is not caught here.
     */
    public String getText(ResourceBundle bundle, String resKey) {

        String text;
        try {
            String stored = bundle.getString(resKey);
            byte[] latin1 = stored.getBytes( "ISO-8859-1" );
            text =  new String( latin1, "UTF-8" );
        } catch (UnsupportedEncodingException e) {
            Gdx.app.error(MainGame.TAG, "Unable to get resource for resKey=" + resKey, e);
            text = "";
        }
        return text;
    }

    public void setInput(float x, float y) {
        inputX = x;
        inputY = y;
    }

    /**
     * Exponential moving average: each call moves the smoothed value 1/(inertia+1) of the way
     * toward the sample, e.g. inertia 10, previous 0 and sample 1.1 give 0.1. The heading is the
     * degree angle of (ty, -tx), so only ty positive gives 0 and only tx positive gives 270.
     */
    public void smoothTilt(float xt, float yt, float inertia) {

        float tx = (smoothX * inertia + xt)/(inertia + 1);
        float ty = (smoothY * inertia + yt)/(inertia + 1);
        smoothX = tx;
        smoothY = ty;
        CarTilt.tiltX = tx;
        CarTilt.tiltY = ty;

        CarTilt.tiltAngle = angleVector.set(ty, -1*tx).angle();

    }

    /**
     * Handles sign fixtures 0, 1 and 2 of the current crossing. 0 clears inCrossArea and, if a
     * turn was ready, updates the sign's direction to the next step once and announces RETURN
     * unless crossAnnounced is set; 1 promotes a pending turn to ready while inside the area; 2
     * outside the area advances the itinerary and swaps to the next sign.
     */
    public void advanceStage(int signFixture) {

        if (signFixture == 0) {
            if (inCrossArea) {

                if (turnReady) {
                    if (!itineraryAnnounced) {
                        currentCrossPoint.updateDirection(itineraryId + 1);
                        itineraryAnnounced = true;
                    }
                    turnReady = false;
                    turnPending = false;

                    if (!crossAnnounced) {
                        navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, "RETURN"));
                        if (MainGame.speechReady && navigationActive) {
                            game.getNativeManager().speak(getText(bundle, "RETURN"));
                        }
                    }
                }
            }
            inCrossArea = false;
        }
        if (signFixture == 1) {

            if (inCrossArea) {
                if (turnPending)
                    turnReady = true;
            }
        }
        if (signFixture == 2) {
            if (!inCrossArea) {
                itineraryId++;
                profile.setItineraryId(itineraryId);
                // Zero category and mask stop the passed sign colliding with anything; its three
                // fixtures are turned off before the next sign is taken from the queue.
                fixtureFilter.categoryBits = 0;
                fixtureFilter.maskBits = 0;
                currentCrossPoint.getBody().getFixtureList().get(0).setFilterData(fixtureFilter);
                currentCrossPoint.getBody().getFixtureList().get(1).setFilterData(fixtureFilter);
                currentCrossPoint.getBody().getFixtureList().get(2).setFilterData(fixtureFilter);
                currentCrossPoint = (RouteSign) config.getCrossPointQueue().next();

                // setup enabled only fixture 0 of the start sign, so only that one is turned off,
                // on the first step after the start.
                if (startCrossPoint != null && itineraryId == 1) {
                    startCrossPoint.getBody().getFixtureList().get(0).setFilterData(fixtureFilter);
                }

                itineraryAnnounced = false;
                    // When the queue gives no further sign, the destination type and hint are
                    // shown instead; otherwise the new sign gets category 32 and mask 2 so it
                    // meets the car's category 2.
                    if (currentCrossPoint != null) {
                        navLabel.setText("");
                        fixtureFilter.categoryBits = 32;
                        fixtureFilter.maskBits = 2;
                        currentCrossPoint.getBody().getFixtureList().get(0).setFilterData(fixtureFilter);
                        currentCrossPoint.getBody().getFixtureList().get(1).setFilterData(fixtureFilter);
                        currentCrossPoint.getBody().getFixtureList().get(2).setFilterData(fixtureFilter);
                    } else {
                        navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, config.getRouteMap(destBuildingId).get(profile.getCharacterPath()).getDestinationType()) + " " + getText(bundle, config.getRouteMap(destBuildingId).get(profile.getCharacterPath()).getDestinationHint()));
                        if (MainGame.speechReady) {
                            game.getNativeManager().speak(getText(bundle, config.getRouteMap(destBuildingId).get(profile.getCharacterPath()).getDestinationType()) + " " + getText(bundle, config.getRouteMap(destBuildingId).get(profile.getCharacterPath()).getDestinationHint()));
                        }
                    }
            }

            // Reset for the next crossing even when fixture 2 is met while inside the area.
            crossAnnounced = false;
            directionAnnounced = false;
            turnBackAnnounced = false;
        }

    }

    /**
     * Records contact between a car fixture, named by its tag, and sign fixture 0 to 3. 3 with the
     * sensor announces TURN_BACK once per crossing and resets the start sign's direction; 0 with
     * the circle marks the car inside the crossing; 1 outside the crossing announces the next
     * direction on the sensor's first touch, and other touches mark a turn pending; 2 with the
     * circle sets crossAnnounced, which suppresses RETURN in advanceStage.
     */
    public void onContact(int signFixture, String userData) {
        if (signFixture == 3 && userData.equals("CAR_FIX_1") && !turnBackAnnounced) {
            navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, "TURN_BACK"));
            if (MainGame.speechReady && navigationActive) {
                game.getNativeManager().speak(getText(bundle, "TURN_BACK"));
            }
            startCrossPoint.updateDirection(itineraryId);
            turnBackAnnounced = true;
        }
        if (signFixture == 0 && userData.equals("CAR_FIX_0")) {

            inCrossArea = true;
        }
        if (signFixture == 1 && !inCrossArea) {
            if (userData.equals("CAR_FIX_1") && !directionAnnounced) {
                // "EMPTY" clears the label and says nothing instead of being looked up as a key;
                // the direction comes from the next itinerary entry, itineraryId + 1.
                navLabel.setText(config.getCurrentItinerary().get(itineraryId + 1).getDirection().equals("EMPTY") ? "" : getText(bundle, "NAVIGATION") + ": " + getText(bundle, config.getCurrentItinerary().get(itineraryId + 1).getDirection()));
                if (MainGame.speechReady && navigationActive && !config.getCurrentItinerary().get(itineraryId + 1).getDirection().equals("EMPTY")) {
                    game.getNativeManager().speak(getText(bundle, config.getCurrentItinerary().get(itineraryId + 1).getDirection()));
                }
                directionAnnounced = true;
            } else {
                turnPending = true;
            }
        }


        if (signFixture == 2 && userData.equals("CAR_FIX_0")) {
            crossAnnounced = true;

        }
    }

    public void setLastCrossPoint(Integer value) {
        lastCrossPoint = value;
    }

    public void setBundle(ResourceBundle newBundle) {
        bundle = newBundle;
    }

    public void setFemale(boolean value){
        if (value) {
            currentModel = femaleModel;
        } else {
            currentModel = maleModel;
        }
    }

    /**
     * Order matters: actions run first, then tilt smoothing and heading choice, then sound state,
     * and applyInput last so it uses this frame's heading and tilt. While the touchpad is
     * untouched the previous heading is kept.
     */
    @Override
    public void act(float delta) {
        time = System.nanoTime();

        super.act(delta);
        time = System.currentTimeMillis();

        if (time - lastTouchTime > 1000) {
            lastTouchTime = time;
        }

        // Accelerometer axes are swapped, divided by 10 and smoothed with inertia 10.
        smoothTilt(Gdx.input.getAccelerometerY()/10, -1*Gdx.input.getAccelerometerX()/10, 10.0f);
        if (hasTouchpad) {
            if(touchpad.isTouched()) {
                angle = angleVector.set(touchX, -1*touchY).angle();
            }
        } else {
            angle = CarTilt.tiltAngle;

        }

        // Engine sounds, only with the volume option on: leaving idle plays acceleration, after
        // 1577 ms of accelerating the constant-speed sound replays every 1577 ms, and zero input
        // stops both, plays the brake and returns to idle.
        if (profile.getUser().isOptionSet(SettingKey.volume)) {
        soundNow = System.currentTimeMillis();
        // Until a sound starts the timer keeps resetting, so elapsed time counts from the moment
        // movement begins.
        if (constantStarted == false) {
            soundStartTime = System.currentTimeMillis();
        }

        if ((inputX != 0 || inputY != 0) && idle && !constantStarted) {
            accelerateSound.play(0.14f);
            constantStarted = true;
            accelerating = true;
            soundStartTime = System.currentTimeMillis();
            idle = false;
        } else if (idle == false && accelerating == true && (soundNow - soundStartTime) > 1577) {
            constantSound.play(0.14f);
            constantStarted = true;
            soundStartTime = System.currentTimeMillis();
        } else if ((inputX == 0 && inputY == 0) && constantStarted && accelerating) {
            accelerateSound.stop();
            constantSound.stop();
            brakeSound.play(.14f);
            accelerating = false;
            idle = true;
            constantStarted = false;
        }

        }
        applyInput(hasTouchpad);
    }

    public ModelInstance getCurrentModel() {
        return currentModel;
    }

    public void setTouch(float touchXVal, float touchYVal) {
        touchX = touchXVal;
        touchY = touchYVal;
    }


     /**
      * Loads itinerary position, last cross point and heading from the profile, and sets
      * navigationActive from the current task. For navigation at itinerary 0 the queue's first
      * sign becomes the start sign with only fixture 0 enabled, and the next becomes the current
      * sign with all three enabled; resuming takes only the current sign. Must run before act,
      * which needs angle and idle.
      */
     public void setup(){
         zeroVector.set(0,0);
         idle = true;
         currentCrossPoint = null;
         startCrossPoint = null;
         itineraryId = profile.getItineraryId();
         lastCrossPoint = profile.getLastCrossPoint();
         angle = profile.getAngle();
         Lesson currentLesson = config.getLessons().get(profile.getCurrentLevelId());
         Lesson.Task currentTask = currentLesson.getTasks().get(profile.getCurrentTask());
         navigationActive = currentTask.getTaskType().equals("NAVIGATION");
         if (navigationActive) {
                fixtureFilter.categoryBits = 32;
                fixtureFilter.maskBits = 2;
                if (itineraryId == 0) {
                    startCrossPoint = (RouteSign) config.getCrossPointQueue().next();
                    startCrossPoint.getBody().getFixtureList().get(0).setFilterData(fixtureFilter);
                }
                Lesson lesson = config.getLessons().get(profile.getCurrentLevelId());
                destBuildingId = lesson.getTasks().get(profile.getCurrentTask()).getDestBuildingId();
                currentCrossPoint = (RouteSign) config.getCrossPointQueue().next();
                if (currentCrossPoint != null) {
                    currentCrossPoint.getBody().getFixtureList().get(0).setFilterData(fixtureFilter);
                    currentCrossPoint.getBody().getFixtureList().get(1).setFilterData(fixtureFilter);
                    currentCrossPoint.getBody().getFixtureList().get(2).setFilterData(fixtureFilter);
                }
                // The first prompt compares the heading sector (around 180°, 90°, 0° and 270°)
                // with the route's start compass (3, 6, 9, 12). Exact boundaries such as 45 or 135,
                // and other compass values, leave the label unchanged, e.g. 180° with compass 6
                // gives STRAIGHT_AHEAD. Straight up, 0°, belongs to the sector around 0°.
                if (profile.getItineraryId() == 0) {
                    if (angle < 225 && angle > 135) {
                        switch (config.getRouteMap(destBuildingId).get(profile.getCharacterPath()).getStartCompass()) {
                            case 3:
                                navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, "LEFT"));
                                break;
                            case 6:
                                navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, "STRAIGHT_AHEAD"));
                                break;
                            case 9:
                                navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, "RIGHT"));
                                break;
                            case 12:
                                navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, "TURN_BACK"));
                                break;
                            default:
                                break;
                        }
                    } else if (angle < 135 && angle > 45) {
                        switch (config.getRouteMap(destBuildingId).get(profile.getCharacterPath()).getStartCompass()) {
                            case 3:
                                navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, "TURN_BACK"));
                                break;
                            case 6:
                                navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, "LEFT"));
                                break;
                            case 9:
                                navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, "STRAIGHT_AHEAD"));
                                break;
                            case 12:
                                navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, "RIGHT"));
                                break;
                            default:
                                break;
                        }
                    } else if ((angle < 360 && angle > 315) || (angle < 45 && angle >= 0)) {
                        switch (config.getRouteMap(destBuildingId).get(profile.getCharacterPath()).getStartCompass()) {
                            case 3:
                                navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, "RIGHT"));
                                break;
                            case 6:
                                navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, "TURN_BACK"));
                                break;
                            case 9:
                                navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, "LEFT"));
                                break;
                            case 12:
                                navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, "STRAIGHT_AHEAD"));
                                break;
                            default:
                                break;
                        }
                    } else if (angle < 315 && angle > 225) {
                        switch (config.getRouteMap(destBuildingId).get(profile.getCharacterPath()).getStartCompass()) {
                            case 3:
                                navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, "STRAIGHT_AHEAD"));
                                break;
                            case 6:
                                navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, "RIGHT"));
                                break;
                            case 9:
                                navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, "TURN_BACK"));
                                break;
                            case 12:
                                navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, "LEFT"));
                                break;
                            default:
                                break;
                        }
                    }
                    // Speaks the label as the sector switch above left it.
                    if ((profile.getUser().isOptionSet(SettingKey.volume)) && MainGame.speechReady && navigationActive) {
                        game.getNativeManager().speak(navLabel.getText().toString());
                    }
                } else {
                    // When resuming with no signs left, the destination hint is shown but not
                    // spoken.
                    if (currentCrossPoint == null) {
                        navLabel.setText(getText(bundle, "NAVIGATION") + ": " + getText(bundle, config.getRouteMap(destBuildingId).get(profile.getCharacterPath()).getDestinationType()) + " " + getText(bundle, config.getRouteMap(destBuildingId).get(profile.getCharacterPath()).getDestinationHint()));
                    }
                }
        }


    }

    /**
     * Moves the body to the saved profile position and heading, converting degrees to radians,
     * e.g. 90 becomes about 1.571. Requires createBody first.
     */
    public void syncBody() {

        body.setTransform(profile.getX(), profile.getY(), (profile.getAngle()/MathUtils.radiansToDegrees));

    }

    /**
     * Places the 3D models from the 2D actor before drawing the image: rotation about the y axis
     * by the actor rotation plus 180 degrees, scale 6, and translation to the actor centre with 2D
     * y mapped to negative z. An actor at (100, 200) sized 25.2 by 39 gives (112.6, 0, -219.5).
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (currentModel != null) {
            transformMatrix.setToRotation(upAxis, this.getRotation() + 180);
            if (bodyModel != null) {
                bodyModel.transform.set(transformMatrix);
                bodyModel.transform.scale(6.0f, 6.0f, 6.0f);
                bodyModel.transform.setTranslation(this.getX() + this.getWidth() / 2, 0, (-1*this.getY()) - this.getHeight() / 2);
            }
            currentModel.transform.set(transformMatrix);
            currentModel.transform.scale(6.0f, 6.0f, 6.0f);
            currentModel.transform.setTranslation(this.getX() + this.getWidth() / 2, 0, (-1*this.getY()) - this.getHeight() / 2);
        }
        super.draw(batch, parentAlpha);
    }

    public Integer getItineraryId() {
        return itineraryId;
    }

     /**
      * Body position in physics units; the actor's pixel centre is these times 60.
      */
     public float getBodyX(){ return body.getPosition().x;}
     public float getBodyY(){ return body.getPosition().y;}
     public float getHeading(){ return this.getRotation();}
     public boolean isFinished(){return finished;}

    /**
     * act plays these sounds when the volume option is on, so this must run first; disposeSounds
     * releases the same three.
     */
    public void loadSounds(){
        accelerateSound = Gdx.audio.newSound(Gdx.files.internal("data/acceleration.ogg"));
        constantSound = Gdx.audio.newSound(Gdx.files.internal("data/constantspeed.ogg"));
        brakeSound = Gdx.audio.newSound(Gdx.files.internal("data/brake.mp3"));

    }

    public Music getMusic() {
        return music;
    }

    public void disposeSounds(){
        accelerateSound.dispose();
        constantSound.dispose();
        brakeSound.dispose();
    }

}
