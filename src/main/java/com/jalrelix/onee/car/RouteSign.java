/*
 * An image actor that marks a route crossing point, placed and sized from a CrossPoint in pixels
 * at 60 px per meter and backed by a static Box2D body of sensor fixtures. Building goes through
 * create, whose constructor makes the body and adds the actor to the stage, so once create returns
 * the sign is in both the world and the stage. updateDirection later swaps in a direction region
 * and rotation taken from config and the player profile.
 */
package com.jalrelix.onee.car;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalrelix.onee.MainGame;
import com.jalrelix.onee.domain.ConfigApp;
import com.jalrelix.onee.domain.CrossPoint;
import com.jalrelix.onee.domain.Lesson;
import com.jalrelix.onee.domain.Navigation;
import com.jalrelix.onee.domain.Profile;

public class RouteSign extends Image {

    private Stage stage;
    private TextureAtlas atlas;
    private Body body;
    private World world;
    private CrossPoint point;
    private MainGame context;
    private ConfigApp config;
    private Profile profile;
    private int crossPointId;
    private int firstSide;
    private int secondSide;
    private boolean sidesEnabled = true;


    private RouteSign(MainGame context, CrossPoint point, TextureAtlas atlas, World world, Stage stage, int crossPointId, int firstSide, int secondSide) {

        // Touch is disabled so hit tests pass through the sign to whatever lies below it.
        setTouchable(Touchable.disabled);

        this.point = point;
        this.world = world;
        this.stage = stage;
        this.crossPointId = crossPointId;
        this.atlas = atlas;

        TextureRegion textureRegion = atlas.findRegion("building-type-shadow");
        TextureRegionDrawable drawable = new TextureRegionDrawable();
        drawable.setRegion(textureRegion);
        setDrawable(drawable);

        // World units are converted to pixels at 60 px per meter.
        setSize((point.getWidth() * 2) * 60f, (point.getHeight() * 2) * 60f);

        // Centers the image on the point: posX of 3 m with a 60 px width gives x = 180 - 30 = 150.
        setX((point.getPosX() * 60f) - (getWidth() / 2));
        setY((point.getPosY() * 60f) - (getHeight() / 2));

        this.context = context;

        this.firstSide = firstSide;
        this.secondSide = secondSide;

        // Config and profile are captured once here and read later by updateDirection.
        config = context.getConfigLoader().getConfig();
        profile = context.getNativeManager().getProfile();

        // If either side code is 0, only the center fixture is created.
        if (firstSide == 0 || secondSide == 0) {
            sidesEnabled = false;
        }

        createBody();
    }

    public static RouteSign create(MainGame context,
                                   CrossPoint point,
                                   TextureAtlas atlas,
                                   World world,
                                   Stage stage,
                                   int crossPointId,
                                   int firstSide,
                                   int secondSide) {

        return new RouteSign(context, point, atlas, world, stage, crossPointId, firstSide, secondSide);
    }

    public Body createBody() {
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        FixtureDef firstSideDef = new FixtureDef();
        FixtureDef secondSideDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        PolygonShape secondSideShape = new PolygonShape();
        PolygonShape firstSideShape = new PolygonShape();

        float firstSideX = 0;
        float firstSideY = 0;
        float secondSideX = 0;
        float secondSideY = 0;

        // Codes 1 to 4 shift a side sensor by one half-extent: 1 toward +y, 2 toward +x, 3 toward
        // -y, 4 toward -x; any other code leaves it centered. For code 2 with width 1.5 the sensor
        // sits at (1.5, 0) relative to the body.
        switch (firstSide) {
            case 4:
                firstSideX = -point.getWidth();
                break;
            case 2:
                firstSideX = point.getWidth();
                break;
            case 3:
                firstSideY = -point.getHeight();
                break;
            case 1:
                firstSideY = point.getHeight();
                break;
        }

        switch (secondSide) {
            case 4:
                secondSideX = -point.getWidth();
                break;
            case 2:
                secondSideX = point.getWidth();
                break;
            case 3:
                secondSideY = -point.getHeight();
                break;
            case 1:
                secondSideY = point.getHeight();
                break;
        }


        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(point.getPosX(), point.getPosY());

        body = world.createBody(bodyDef);
        body.setFixedRotation(true);
        // Contact handlers can get the sign back from the body through this user data.
        body.setUserData(this);

        shape.setAsBox(point.getWidth(), point.getHeight());
        // Side boxes use 80% of the center box's half-extents, each centered on its offset.
        firstSideShape.setAsBox(point.getWidth() * 0.8f, point.getHeight() * 0.8f,new Vector2(firstSideX, firstSideY), 0);
        secondSideShape.setAsBox(point.getWidth() * 0.8f, point.getHeight() * 0.8f,new Vector2(secondSideX, secondSideY), 0);

        fixtureDef.shape = shape;

        fixtureDef.isSensor = true;
        // Category and mask bits of 0 make Box2D's default filter reject contact with every other
        // fixture.
        fixtureDef.filter.categoryBits = 0;
        fixtureDef.filter.maskBits = 0;

        firstSideDef.shape = firstSideShape;
        firstSideDef.isSensor = true;
        firstSideDef.filter.categoryBits = 0;
        firstSideDef.filter.maskBits = 0;

        secondSideDef.shape = secondSideShape;
        secondSideDef.isSensor = true;
        secondSideDef.filter.categoryBits = 0;
        secondSideDef.filter.maskBits = 0;


        // The center fixture is created first, so it is index 0 in the fixture list, followed by
        // the first and second side sensors.
        body.createFixture(fixtureDef);
        if (sidesEnabled) {
            body.createFixture(firstSideDef);
            body.createFixture(secondSideDef);

            // Tag fixtures: 0 = center, 1 and 2 = side sensors; 3 = center without sides.
            body.getFixtureList().get(0).setUserData(0);
            body.getFixtureList().get(1).setUserData(1);
            body.getFixtureList().get(2).setUserData(2);
        } else {
            body.getFixtureList().get(0).setUserData(3);
        }

        // Box2D copies shape data into each fixture, so the shapes can be disposed once the
        // fixtures exist.
        shape.dispose();
        firstSideShape.dispose();
        secondSideShape.dispose();


        setOriginX(getWidth()/2);

        // Each call builds a new body and adds the sign to the stage again.
        stage.addActor(this);

        return body;
    }

    /**
     * An itineraryId of 0 shows U_TURN rotated by the current task's route. Any other id indexes
     * the current itinerary for both the region name and the rotation. A null id throws when
     * unboxed.
     */
    public void updateDirection(Integer itineraryId) {

        if (itineraryId == 0) {
            // The first region named U_TURN in the atlas is used.
            setDrawable(new TextureRegionDrawable(atlas.findRegions("U_TURN").get(0)));
        }
        else {
            setDrawable(new TextureRegionDrawable(atlas.findRegions(config.getCurrentItinerary().get(itineraryId).getDirection()).get(0)));
        }

        // The new size is the region's preferred size scaled by 0.6: a 100 by 80 region gives 60
        // by 48.
        setSize(getPrefWidth() * 0.6f, getPrefHeight() * 0.6f);

        setOriginX(getWidth()/2);
        setOriginY(getHeight()/2);
        // Recenters on the body's position in pixels, then shifts by the point's image offset.
        setX( ((body.getPosition().x * 60f) - (getWidth() / 2)) + point.getImgOffsetX());
        setY( ((body.getPosition().y * 60f) - (getHeight() / 2)) + point.getImgOffsetY());

        if (itineraryId == 0) {
            // The route is found by the current level's lesson, the current task index, that
            // task's destination building, and the character path.
            Lesson.Task task = config.getLessons().get(profile.getCurrentLevelId()).getTasks().get(profile.getCurrentTask());
            Navigation.Route route = config.getRouteMap(task.getDestBuildingId()).get(profile.getCharacterPath());

            // A zero duration sets the rotation on the next act instead of animating it.
            addAction(Actions.rotateTo(route.getSignRotate(), 0));
        }
        else
            addAction(Actions.rotateTo(config.getCurrentItinerary().get(itineraryId).getRotation(), 0));

        // Moves the sign to index 10 among its siblings, or to the last index if there are fewer
        // children.
        setZIndex(10);
    }

    public Body getBody() {
        return body;
    }


    /** Only remembers the given stage; the actor's own stage is left unchanged. */
    @Override
    public void setStage (Stage stage) {
        // Group also calls this when the sign is added or removed, so the field follows those
        // changes and is null after removal.
        this.stage = stage;
    }
}
