/*
 * Moves a scene2d image along a PathWay with tween timelines, keeps a Box2D sensor body for
 * contacts, and keeps an optional 3D model at the image's centre. Calls must come in order:
 * setWorld, then createBody, then animateAlong, which places the body at one end of the path and
 * starts a timeline on the pointer's own TweenManager. act advances that manager and copies the
 * body position, times 60, onto the image. PointerListener reacts to the timeline's events:
 * COMPLETE reverses the direction and clears placed, so that after a new random wait act adds the
 * pointer to the shared queue again, and END starts a half-turn spin that placeModel plays out.
 * act and placeModel share lastFrameTime, so their work runs only after more than 20 ms have
 * passed.
 */
package com.jalrelix.onee.car;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.chooseimage.BaseScreen;
import com.jalrelix.onee.domain.Character;
import com.jalrelix.onee.domain.ConfigApp;
import com.jalrelix.onee.domain.PathWay;
import com.jalrelix.onee.domain.Profile;
import com.jalrelix.onee.game.BodyTweenAccessor;
import com.jalrelix.onee.game.SettingKey;

import java.util.LinkedList;
import java.util.Random;

public class Pointer extends Image {

    /**
     * Shared by every Pointer; each instance adds itself after its delay has passed, once more
     * after each path it completes.
     */
    public static LinkedList queue = new LinkedList();
    /**
     * Each pointer owns its manager, and only act calls update on it, so this pointer's timelines
     * advance only while act is being called.
     */
    private TweenManager tweenManager= new TweenManager();
    private Tween tween;
    private PathWay path=null;
    private World world;
    private Body body;
    private Vector2 position = new Vector2();
    /**
     * lastResetTime and delay are set together by resetDelay; act queues the pointer once delay
     * milliseconds have passed since lastResetTime.
     */
    private long lastResetTime = 0;
    private long delay = 1000;
    private Random random = new Random();
    /**
     * false runs the path from its first waypoint to its last, true from last to first;
     * PointerListener toggles it on each COMPLETE.
     */
    boolean flipped = false;
    private boolean active = false;
    boolean placed = false;
    boolean following = false;
    private boolean enabled = false;
    private float timer =0.0f;
    private long now = 0;
    /**
     * Only placeModel writes this, and both placeModel and act read it, so act's 20 ms gate
     * measures the time since the model was last placed.
     */
    private long lastFrameTime = 0;
    private float skipped = 0.0f;
    private TweenCallback listener = new PointerListener(this);
    private Character character;
    private Vector3 axis = new Vector3(0, 1, 0);
    private int spinAngle;
    private int spinStep;
    boolean spinning = false;
    private Profile profile;
    private ConfigApp config;
    private Integer activeId;
    private Filter filter;
    private Sound horn;

    public ModelInstance getModel() {
        return model;
    }

    private ModelInstance model;

    /**
     * Loads a horn sound for this pointer and reads the profile and config that act and start use.
     * Calling resetDelay here starts the first wait at once, so the first gated act after 20 to 29
     * ms can queue the pointer.
     */
    protected Pointer(MainGame game, Character character, Array paths, AtlasRegion pointer, ModelInstance model) {
        super(pointer);
        this.setVisible(true);

        horn = Gdx.audio.newSound(Gdx.files.internal("data/horn.mp3"));

        this.character = character;
        profile = game.getNativeManager().getProfile();
        config = game.getConfigLoader().getConfig();
        resetDelay();
        filter = new Filter();
        // The image is square, sized from the character type's width; 60 is the same factor act
        // uses to turn body coordinates into image coordinates.
        this.setSize(character.getCharacterType().getWidth() * BaseScreen.getScaleFactor() * 60, character.getCharacterType().getWidth() * BaseScreen.getScaleFactor() * 60);
        // A centred origin makes the rotateBy in act turn the image around its middle.
        this.setOrigin(this.getWidth() / 2, this.getHeight() / 2);

        if (model != null) {
            this.model = model;
            for (Material material : this.model.materials) {
                // A cull-face value of 0 turns face culling off, so both sides of every polygon
                // render.
                material.set(new IntAttribute(IntAttribute.CullFace, 0));
            }
        }
    }

    /**
     * Builds a pointer drawn with the atlas region named "pointer"; with a null model, placeModel
     * has nothing to move.
     */
    public static Pointer create(MainGame game, Character character, TextureAtlas atlas, Array paths, ModelInstance model) {
        AtlasRegion pointer = atlas.findRegion("pointer");

        return new Pointer(game, character, paths, pointer, model);
    }

    /**
     * setWorld must run first because the body is built into that world. The body is also kept in
     * a field, and animateAlong, the collision methods and act's position copy all dereference it.
     */
    public Body createBody(float x, float y) {
        BodyDef bodyDef = new BodyDef();
        Body body;
        FixtureDef fixtureDef = new FixtureDef();
        CircleShape circle = new CircleShape();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(x, y);
        body = world.createBody(bodyDef);
        body.setFixedRotation(true);
        body.setUserData(this);
        // Radius in body units. Times 60 it gives a diameter of 12 × width × scale, a fifth of the
        // image's 60 × width × scale.
        float radius = character.getCharacterType().getWidth() * 0.1f * BaseScreen.getScaleFactor();
        circle.setRadius(radius);

        fixtureDef.shape = circle;
        // A sensor reports overlaps without pushing other bodies.
        fixtureDef.isSensor = true;
        body.createFixture(fixtureDef);
        // The body's user data is this pointer and the fixture's is the character type's name, so
        // a contact can be traced back to either one.
        body.getFixtureList().get(0).setUserData(character.getCharacterType().name());
        // createFixture copies the shape into the fixture, so the shape can be disposed right
        // after.
        circle.dispose();

        this.body = body;
        return body;
    }


    public void setWorld(World world) {
        this.world = world;
    }

    public void setPath(PathWay path) {
        this.path = path;
        // Every pointer that takes a path marks it blocked.
        path.setBlocked();
    }

    /**
     * Handles paths of 2 to 5 waypoints. Waypoints are in body units: the body is placed on them
     * directly, while tween targets are multiplied by 60. Every branch hides the image by setting
     * alpha to 0, and every branch except the looping one waits 2 s before it moves.
     */
    public void animateAlong(PathWay pathWay, float duration, boolean loop) {
        Array source = pathWay.getWayPoints();
        Integer count = pathWay.getCount();
        if (model != null) {
            // setToRotation replaces the whole transform, so the 0.12 scale below applies once per
            // call instead of building up; placeModel fills in the translation later.
            model.transform.setToRotation(axis, pathWay.getVhDirection() - 180);
            model.transform.scale(0.12f, 0.12f, 0.12f);
        }

        setPath(pathWay);
        // Lets act copy the body position onto the image once the pointer is placed.
        following = true;
        // Forward run: with count 4 the body starts at waypoint 0, the tween passes 1 and 2 and
        // ends at 3; the flipped branch does the reverse, 3 through 2 and 1 to 0.
        if (!flipped) {
            switch (count) {
                case 2:
                    if (loop) {
                        body.setTransform(((PathWay.WayPoint) source.get(0)).getX(),
                                ((PathWay.WayPoint) source.get(0)).getY(), 0);
                        this.getColor().a = 0;
                        // A pointer whose collision is on (enabled, until disableCollision) gets it
                        // back at the start of each run.
                        if (enabled) enableCollision();
                        tween = Tween.to(this, BodyTweenAccessor.STRUCTURE_POS_XY, duration).target(((PathWay.WayPoint) source.get(1)).getX() * 60,
                                ((PathWay.WayPoint) source.get(1)).getY() * 60);
                        // With an infinite yoyo, COMPLETE never fires, so this pointer is never
                        // flipped or queued again. Each END event still starts a spin, and 2.0f is
                        // the pause between repeats.
                        Timeline.createSequence().push(tween).repeatYoyo(Tween.INFINITY, 2.0f).setCallbackTriggers(TweenCallback.ANY).setCallback(this.listener).start(tweenManager);
                    } else {
                        body.setTransform(((PathWay.WayPoint) source.get(0)).getX(),
                                ((PathWay.WayPoint) source.get(0)).getY(), 0);
                        this.getColor().a = 0;
                        if (enabled) enableCollision();
                        tween = Tween.to(this, BodyTweenAccessor.STRUCTURE_POS_XY, duration).target(((PathWay.WayPoint) source.get(1)).getX() * 60,
                                ((PathWay.WayPoint) source.get(1)).getY() * 60).setCallback(this.listener)
                                .setCallbackTriggers(TweenCallback.ANY).delay(2f);
                        Timeline.createSequence().push(tween).start(tweenManager);
                    }

                    break;
                case 3:
                    body.setTransform(((PathWay.WayPoint) source.get(0)).getX(),
                            ((PathWay.WayPoint) source.get(0)).getY(), 0);
                    this.getColor().a = 0;
                    if (enabled) enableCollision();
                    Timeline.createSequence().push(Tween.to(this, BodyTweenAccessor.STRUCTURE_POS_XY, duration).waypoint(((PathWay.WayPoint) source.get(1)).getX() * 60,
                            ((PathWay.WayPoint) source.get(1)).getY() * 60).target(((PathWay.WayPoint) source.get(2)).getX() * 60,
                            ((PathWay.WayPoint) source.get(2)).getY() * 60).setCallback(this.listener)
                            .setCallbackTriggers(TweenCallback.ANY).delay(2f)).start(tweenManager);
                    break;
                case 4:
                    body.setTransform(((PathWay.WayPoint) source.get(0)).getX(),
                            ((PathWay.WayPoint) source.get(0)).getY(), 0);
                    this.getColor().a = 0;
                    if (enabled) enableCollision();
                    Timeline.createSequence().push(Tween.to(this, BodyTweenAccessor.STRUCTURE_POS_XY, duration).waypoint(((PathWay.WayPoint) source.get(1)).getX() * 60,
                            ((PathWay.WayPoint) source.get(1)).getY() * 60).waypoint(((PathWay.WayPoint) source.get(2)).getX() * 60,
                            ((PathWay.WayPoint) source.get(2)).getY() * 60).target(((PathWay.WayPoint) source.get(3)).getX() * 60,
                            ((PathWay.WayPoint) source.get(3)).getY() * 60).setCallback(this.listener)
                            .setCallbackTriggers(TweenCallback.ANY).delay(2f)).start(tweenManager);
                    break;
                case 5:
                    body.setTransform(((PathWay.WayPoint) source.get(0)).getX(),
                            ((PathWay.WayPoint) source.get(0)).getY(), 0);
                    this.getColor().a = 0;
                    if (enabled) enableCollision();
                    Timeline.createSequence().push(Tween.to(this, BodyTweenAccessor.STRUCTURE_POS_XY, duration).waypoint(((PathWay.WayPoint) source.get(1)).getX() * 60,
                            ((PathWay.WayPoint) source.get(1)).getY() * 60).waypoint(((PathWay.WayPoint) source.get(2)).getX() * 60,
                            ((PathWay.WayPoint) source.get(2)).getY() * 60).waypoint(((PathWay.WayPoint) source.get(3)).getX() * 60,
                            ((PathWay.WayPoint) source.get(3)).getY() * 60).target(((PathWay.WayPoint) source.get(4)).getX() * 60,
                            ((PathWay.WayPoint) source.get(4)).getY() * 60).setCallback(this.listener)
                            .setCallbackTriggers(TweenCallback.ANY).delay(2f)).start(tweenManager);
                    break;
                default:
                    // With assertions off, a count outside 2 to 5 starts no tween, although the
                    // path is already blocked and following is true.
                    assert false;
            }
        } else {
            // Reverse run: the body starts on the last waypoint and the tween passes the middle
            // points in descending order to waypoint 0.
            switch (count) {
                case 2:
                    body.setTransform(((PathWay.WayPoint) source.get(1)).getX(),
                            ((PathWay.WayPoint) source.get(1)).getY(), 0);
                    this.getColor().a = 0;
                    if (enabled) enableCollision();
                    Timeline.createSequence().push(Tween.to(this, BodyTweenAccessor.STRUCTURE_POS_XY, duration).target(((PathWay.WayPoint) source.get(0)).getX() * 60,
                            ((PathWay.WayPoint) source.get(0)).getY() * 60)
                            .setCallback(this.listener).setCallbackTriggers(TweenCallback.ANY)
                            .delay(2f)).start(tweenManager);
                    break;
                case 3:
                    body.setTransform(((PathWay.WayPoint) source.get(2)).getX(),
                            ((PathWay.WayPoint) source.get(2)).getY(), 0);
                    this.getColor().a = 0;
                    if (enabled) enableCollision();
                    Timeline.createSequence().push(Tween.to(this, BodyTweenAccessor.STRUCTURE_POS_XY, duration).waypoint(((PathWay.WayPoint) source.get(1)).getX() * 60,
                            ((PathWay.WayPoint) source.get(1)).getY() * 60).target(((PathWay.WayPoint) source.get(0)).getX() * 60,
                            ((PathWay.WayPoint) source.get(0)).getY() * 60)
                            .setCallback(this.listener)
                            .setCallbackTriggers(TweenCallback.ANY).delay(2f)).start(tweenManager);
                    break;
                case 4:
                    body.setTransform(((PathWay.WayPoint) source.get(3)).getX(),
                            ((PathWay.WayPoint) source.get(3)).getY(), 0);
                    this.getColor().a = 0;
                    if (enabled) enableCollision();
                    Timeline.createSequence().push(Tween.to(this, BodyTweenAccessor.STRUCTURE_POS_XY, duration).waypoint(((PathWay.WayPoint) source.get(2)).getX() * 60,
                            ((PathWay.WayPoint) source.get(2)).getY() * 60).waypoint(((PathWay.WayPoint) source.get(1)).getX() * 60,
                            ((PathWay.WayPoint) source.get(1)).getY() * 60).target(((PathWay.WayPoint) source.get(0)).getX() * 60,
                            ((PathWay.WayPoint) source.get(0)).getY() * 60)
                            .setCallback(this.listener)
                            .setCallbackTriggers(TweenCallback.ANY).delay(2f)).start(tweenManager);
                    break;
                case 5:
                    body.setTransform(((PathWay.WayPoint) source.get(4)).getX(),
                            ((PathWay.WayPoint) source.get(4)).getY(), 0);
                    this.getColor().a = 0;
                    if (enabled) enableCollision();
                    Timeline.createSequence().push(Tween.to(this, BodyTweenAccessor.STRUCTURE_POS_XY, duration).waypoint(((PathWay.WayPoint) source.get(3)).getX() * 60,
                            ((PathWay.WayPoint) source.get(3)).getY() * 60).waypoint(((PathWay.WayPoint) source.get(2)).getX() * 60,
                            ((PathWay.WayPoint) source.get(2)).getY() * 60).waypoint(((PathWay.WayPoint) source.get(1)).getX() * 60,
                            ((PathWay.WayPoint) source.get(1)).getY() * 60).target(((PathWay.WayPoint) source.get(0)).getX() * 60,
                            ((PathWay.WayPoint) source.get(0)).getY() * 60)
                            .setCallback(this.listener).setCallbackTriggers(TweenCallback.ANY)
                            .delay(2f)).start(tweenManager);
                    break;
                default:
                    assert false;
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        now = System.currentTimeMillis();
        // The time of the frames that the gate below skips is kept for the tweens and the spin.
        skipped += delta;
        // draw calls placeModel after act and updates lastFrameTime, so this block runs only once
        // more than 20 ms have passed since the model was last placed.
        if (now - lastFrameTime > 20) {

        // placed is reset only when a path is completed (PointerListener), so each pointer is
        // queued once per walk.
        if (!isPlaced() && System.currentTimeMillis() - lastResetTime > delay) {
            queue.add(this);
            setPlaced();
        }
        // The tweens advance by all the time gathered since the last gated pass. For example,
        // three 8 ms frames move them 0.024 s at once, so the speed holds even though frames are
        // skipped.
        this.tweenManager.update(skipped);
        if (isPlaced() && following) {
            // Converts the body's centre into the image's lower-left corner: a body at x = 2 gives
            // 120 minus half the image width.
            this.setX(body.getPosition().x * 60 - this.getWidth() / 2);
            this.setY(body.getPosition().y * 60 - this.getHeight() / 2);
        }
        if (!isVisible()) placeModel();
        if (active) {
            // An active pointer gets a new 0.3 s fade-in action on every gated pass.
            addAction(Actions.fadeIn(0.3f));
            timer += skipped;
            // Turns 10° clockwise once at least 0.028 s has gathered. Because the timer resets to
            // 0 and drops any leftover, it turns at most one step per pass.
            if (timer >= 0.028f) {
                timer = 0.0f;
                this.rotateBy(-10);
            }
            // Looks up the type of the current task through the profile's level id and task index;
            // the image is forced visible only for "DIRECTION" tasks.
            if (config.getLessons().get(profile.getCurrentLevelId()).getTasks().get(profile.getCurrentTask()).getTaskType().
                    equals("DIRECTION")) {
                setVisible(true);
            }
        } else {
            addAction(Actions.fadeOut(0.3f));
        }
        // Cleared only after both the tweens and the timer have used it.
        skipped = 0.0f;
        }
    }

    /**
     * Box2D pairs two fixtures only when each one's mask shares a bit with the other's category,
     * so this sensor now meets only fixtures in category 0x0002 whose masks include 0x0008. It
     * also makes the image touchable, so hit can return it.
     */
    public void enableCollision() {
        enabled = true;
        filter.categoryBits = 0x0008;
        filter.maskBits = 0x0002;
        body.getFixtureList().get(0).setFilterData(filter);

        this.setTouchable(Touchable.enabled);

    }

    /**
     * A mask of 0 shares no bit with any category, so the sensor makes no contacts. As an
     * untouchable image, hit returns null for touchable queries.
     */
    public void disableCollision() {
        enabled = false;
        filter.categoryBits = 0x0010;
        filter.maskBits = 0x0000;
        body.getFixtureList().get(0).setFilterData(filter);
        this.setTouchable(Touchable.disabled);

    }

    public boolean isPlaced() {
        return placed;
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Places the model first so it sits at the image position drawn in this frame.
        placeModel();
        super.draw(batch, parentAlpha);
    }

    /** Moves the 3D figure to the image; act calls it for a hidden image, whose draw scene2d skips. */
    void placeModel() {

        now = System.currentTimeMillis();
        if (now - lastFrameTime > 20) {
        if (model != null) {
            // The image centre maps to model x and to negative z, with y fixed at 0: an image
            // centred at (200, 150) puts the model at (200, 0, -150).
            model.transform.setTranslation(this.getX() + this.getWidth() / 2, 0, -1 * this.getY() - this.getHeight() / 2);
            if (spinning) {
                // The spin turns 5° per gated call. After angles 5 to 180 (36 steps), the next
                // call reaches 185, so the step becomes 5 - 5 = 0, the spin stops and the angle
                // resets, leaving exactly a half turn.
                spinStep = 5;
                spinAngle += spinStep;
                if (spinAngle > 180) {
                    spinStep -= spinAngle - 180;
                    spinAngle = 0;
                    spinning = false;
                }
                model.transform.rotate(axis , spinStep);
            }
        }
        // Setting this also closes act's gate for the next 20 ms.
        lastFrameTime = now;
        }
    }


    public void setPlaced() {
        this.placed = true;
    }

    public Body getBody() {
        return body;
    }


    public Character getCharacter() {
        return character;
    }

    public void resetDelay() {
        lastResetTime = System.currentTimeMillis();
        // nextInt(10) returns 0 to 9, so the wait is 20 to 29 ms.
        delay = random.nextInt(10) + 20;
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && this.getTouchable() != Touchable.enabled)
            return null;
        // x must lie strictly between getX and getX plus the image width, and y is tested against
        // the negated getY. With getY = 100 and an image height of 40, y must lie between -140 and
        // -100.
        if (x > this.getX() && x < this.getX() + this.getImageWidth() && y < this.getY() * -1 && y > this.getY() * -1 - this.getImageHeight())
            return this;
        return null;
    }

    /**
     * Needs a path already set by setPath or animateAlong; otherwise path.getId() throws a
     * NullPointerException. The horn plays at 0.2 volume only when the user's volume option is
     * set.
     */
    public void start() {
        activeId = path.getId();
        active = true;
        if (profile.getUser().isOptionSet(SettingKey.volume)) {
            horn.play(0.2f);
        }
    }

    public void stop() {
        // The next gated act fades the image out, while the tweens keep running.
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    public int getPathId() {
        return path.getId();
    }

    public Sound getHorn() {
        return horn;
    }
}
