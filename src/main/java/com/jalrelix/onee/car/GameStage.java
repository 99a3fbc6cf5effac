/*
 * A scene2d stage that draws through a 3D perspective camera and also holds 3D models and decals.
 * Each draw sets the camera's combined matrix on the sprite batch for the 2D actor tree, renders
 * the root group's model instances with a fixed light setup, then adds and flushes its decals.
 * Touch down picks an actor by casting a ray from the perspective camera onto the y = 0 ground
 * plane, while touch up and exit events map screen points through the viewport instead. Keyboard,
 * scroll and touch focus live in this class's own fields, and per-pointer state is kept for
 * pointers 0 to 19.
 */
package com.jalrelix.onee.car;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.decals.CameraGroupStrategy;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener.FocusEvent;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class GameStage extends Stage implements Disposable
{
    private Viewport viewport;
    private Batch batch;
    private final boolean batchOwned;
    private RenderGroup rootGroup;
    private Actor keyboardFocus, scrollFocus;
    private PerspectiveCamera camera;

    private DecalBatch decalBatch;
    private ModelBatch modelBatch;
    private Environment environment;
    private AssetManager assets;


    public GameStage(PerspectiveCamera camera) {

        // Passing a null batch makes batchOwned true, so this stage creates and later disposes its
        // own SpriteBatch; the stretch viewport gets an orthographic camera that is separate from
        // the perspective camera used for drawing and picking.
        this(new ScalingViewport(Scaling.stretch, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),new OrthographicCamera()), null);

        this.camera = camera;
        // Replaces the group made by the delegated constructor, so actors must be added only after
        // construction.
        rootGroup = new RenderGroup();
        decalBatch = new DecalBatch(new CameraGroupStrategy(this.camera));
        modelBatch = new ModelBatch();

        environment = new Environment();
        // Ambient grey at 0.7 lights every face evenly; the directional light adds 0.5 grey along
        // (-1, -0.8, -0.2).
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.7f, 0.7f, 0.7f, 1.f));
        environment.add(new DirectionalLight().set(0.5f, 0.5f, 0.5f, -1f, -0.8f, -0.2f));
    }

    /**
     * draw calls assets.update() and skips models while it loads; without assets they are drawn.
     */
    public GameStage(PerspectiveCamera camera, AssetManager assets) {
        // Delegating first means the camera, batches and lights exist before the asset manager is
        // stored.
        this(camera);
        this.assets = assets;
    }

    /**
     * A null batch makes the stage create and own a SpriteBatch. Only the camera constructors set
     * the camera, decal batch, model batch and lights that draw, setCamera and dispose use.
     */
    public GameStage(Viewport viewport, Batch batch) {
        this.viewport = viewport;
        batchOwned = batch == null;
        this.batch = batchOwned ? new SpriteBatch() : batch;
        rootGroup = new RenderGroup();
        viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
    }

    public void disposeDecals() {
        // The decal list is emptied before the batch is disposed, so a later draw has no decals to
        // add.
        rootGroup.clearDecals();
        decalBatch.dispose();
    }

    public void setCamera(PerspectiveCamera camera) {
        // The decal strategy sorts against one camera, so a new strategy is built only when a
        // different camera object is passed in.
        if (camera != this.camera) decalBatch.setGroupStrategy(new CameraGroupStrategy(camera));
        this.camera = camera;
    }

    public void addModel(ModelInstance modelInstance) {
        rootGroup.addModel(modelInstance);
    }

    public void addDecal(Decal decal) {
        rootGroup.addDecal(decal);
    }

    public void cancelTouchFocusesFor(EventListener listener, Actor actor) {
        // Cancel all current touch focuses except the one for the given listener and actor, allowing for
        // concurrent modification.
        InputEvent event = Pools.obtain(InputEvent.class);
        // The event is placed at Integer.MIN_VALUE on both axes so a receiving listener sees a
        // touch up far from any actor.
        event.setStage(this);
        event.setType(InputEvent.Type.touchUp);
        event.setStageX(Integer.MIN_VALUE);
        event.setStageY(Integer.MIN_VALUE);
        SnapshotArray touchFocuses = this.touchFocuses;
        // begin() takes a snapshot, so handlers may add or remove focuses during the loop; the
        // removeValue check skips focuses an earlier handler already removed. With null for both
        // arguments, as cancelTouchFocus passes, every focus that has a listener is cancelled.
        StageTouchFocus[] items = (StageTouchFocus[])touchFocuses.begin();
        int i = 0;

        for(int n = touchFocuses.size; i < n; ++i) {
            StageTouchFocus focus = items[i];
            if (focus.listener != listener || focus.listenerActor != actor) {
                if (touchFocuses.removeValue(focus, true)) {
                    event.setTarget(focus.target);
                    event.setListenerActor(focus.listenerActor);
                    event.setPointer(focus.pointer);
                    event.setButton(focus.button);
                    focus.listener.handle(event);
                }
            }
        }

        touchFocuses.end();
        Pools.free(event);
    }

    @Override
    public void act () {
        // The frame time is capped at 1/30 s, so a 0.2 s hitch advances actors by only about 0.033
        // s.
        act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
    }

    @Override
    public void act (float delta) {
        // Send exit events for pointers that are up but still have an actor recorded under them.
        int pointer = 0, n = touchedActors.length;
        // For each pointer that is up but still has an actor recorded, the record is cleared and
        // that actor gets an exit event at the pointer's last screen position mapped to stage
        // coordinates.
        for (; pointer < n; pointer++) {
            Actor overLast = touchedActors[pointer];
            if (touched[pointer] || overLast == null) continue;
            touchedActors[pointer] = null;

            screenToStageCoordinates(tmpVector.set(touchScreenX[pointer], touchScreenY[pointer]));

            // Send exit.
            InputEvent event = Pools.obtain(InputEvent.class);
            event.setType(InputEvent.Type.exit);
            event.setStage(this);
            event.setStageX(tmpVector.x);
            event.setStageY(tmpVector.y);
            event.setRelatedActor(overLast);
            event.setPointer(pointer);
            overLast.fire(event);
            Pools.free(event);
        }

        rootGroup.act(delta);
    }

    @Override
    public void addAction (Action action) {
        rootGroup.addAction(action);
    }

    @Override
    public void addActor (Actor actor) {
        rootGroup.addActor(actor);
    }

    @Override
    public boolean addCaptureListener (EventListener listener) {
        return rootGroup.addCaptureListener(listener);
    }

    @Override
    public boolean addListener (EventListener listener) {
        return rootGroup.addListener(listener);
    }

    /** Adds a touch focus for the given listener, actors, pointer and button. */
    @Override
    public void addTouchFocus (EventListener listener, Actor listenerActor, Actor target, int pointer, int button) {
        // Focus records come from a pool; touchUp and removeTouchFocus return them with
        // Pools.free.
        StageTouchFocus focus = Pools.obtain(StageTouchFocus.class);
        focus.listenerActor = listenerActor;
        focus.target = target;
        focus.listener = listener;
        focus.pointer = pointer;
        focus.button = button;
        touchFocuses.add(focus);
    }

    public void disposeModels() {
        rootGroup.clearModels();
        modelBatch.dispose();
    }

    public void removeModel(ModelInstance modelInstance) {
        rootGroup.removeModel(modelInstance);
    }

    public Batch getRenderBatch () {
        return batch;
    }

    @Override
    public void calculateScissors (Rectangle localRect, Rectangle scissorRect) {
        viewport.calculateScissors(batch.getTransformMatrix(), localRect, scissorRect);
    }

    /** Cancels touch focus for all listeners with the stage. */
    @Override
    public void cancelTouchFocus () {
        cancelTouchFocusesFor(null, null);
    }

    /** Removes the root's children, actions, and listeners. */
    @Override
    public void clear () {
        // Focus is dropped before the children go, so no focus field keeps a removed actor and
        // touch listeners get their cancel event first.
        unfocusAll();
        rootGroup.clear();
    }

    @Override
    public void dispose () {
        clear();
        // A batch passed in by the caller is left alone; only a batch this stage created is
        // disposed.
        if (batchOwned) batch.dispose();
        disposeDecals();
        disposeModels();
        shapeRenderer.dispose();
    }

    @Override
    public void draw () {
        Camera camera = this.camera;
        // The camera is updated before the visibility check, so its matrices are current even on
        // frames where nothing is drawn.
        camera.update();

        if (!rootGroup.isVisible()) return;
        Batch batch = this.batch;
        // Using the perspective camera's combined matrix places 2D actors in the 3D world, with
        // actor x and y taken as world x and y.
        batch.setProjectionMatrix(camera.combined);

        //Render 2d first.
        batch.begin();
        rootGroup.draw(batch, 1);
        batch.end();

        // With an asset manager, update() advances loading and returns true only once all queued
        // assets are loaded, so models are skipped on every frame until then; without one they are
        // drawn on each frame.
        if (assets == null || assets.update()) {
            modelBatch.begin(camera);
            rootGroup.renderModels(modelBatch, environment);
            modelBatch.end();
        }

        // Decals go last, after the 2D actors and the models; drawDecals flushes them itself.
        rootGroup.drawDecals(decalBatch);


    }

    @Override
    public Array<Actor> getActors () {
        return rootGroup.getChildren();
    }

    /** Returns the {@link #setViewport(Viewport) stage's viewport's} camera. */
    @Override
    public Camera getCamera () {
        // This is the viewport's orthographic camera, not the perspective camera that draw and
        // touchDown use.
        return viewport.getCamera();
    }

    /** Returns the height of the scene's viewport. */
    @Override
    public float getHeight () {
        return viewport.getWorldHeight();
    }

    @Override
    public Actor getKeyboardFocus () {
        return keyboardFocus;
    }

    @Override
    public Group getRoot () {
        return rootGroup;
    }

    @Override
    public Actor getScrollFocus () {
        return scrollFocus;
    }

    @Override
    public Viewport getViewport () {
        return viewport;
    }

    /** Returns the width of the scene's viewport. */
    @Override
    public float getWidth () {
        return viewport.getWorldWidth();
    }

    /** Returns the actor at the specified position in stage coordinates, or null. */
    @Override
    public Actor hit (float stageX, float stageY, boolean touchable) {
        // RenderGroup.hit checks children only, without testing the group's own bounds.
        return rootGroup.hit(stageX, stageY, touchable);
    }

    @Override
    public boolean removeCaptureListener (EventListener listener) {
        return rootGroup.removeCaptureListener(listener);
    }

    @Override
    public boolean removeListener (EventListener listener) {
        return rootGroup.removeListener(listener);
    }

    @Override
    public void removeTouchFocus (EventListener listener, Actor listenerActor, Actor target, int pointer, int button) {
        SnapshotArray focuses = this.touchFocuses;
        // Walking backwards lets removeIndex shift only entries already visited, so every matching
        // duplicate is removed and freed.
        for (int i = focuses.size - 1; i >= 0; i--) {
            StageTouchFocus focus = (StageTouchFocus)focuses.get(i);
            if (focus.listener == listener && focus.listenerActor == listenerActor && focus.target == target
                    && focus.pointer == pointer && focus.button == button) {
                focuses.removeIndex(i);
                Pools.free(focus);
            }
        }
    }

    /** Moves keyboard focus to the actor, notifying the old and new focus; reverts if the new actor cancels. */
    @Override
    public boolean setKeyboardFocus (Actor actor) {
        // Example: when focus moves from A to B, A gets a lost event naming B; if A cancels, focus
        // stays on A and false is returned. Otherwise focus is set to B first and B gets a gained
        // event naming A.
        if (keyboardFocus == actor) return true;
        FocusEvent event = Pools.obtain(FocusEvent.class);
        event.setStage(this);
        event.setType(FocusEvent.Type.keyboard);
        Actor oldKeyboardFocus = keyboardFocus;
        // Tell the old actor it lost focus.
        if (oldKeyboardFocus != null) {
            event.setFocused(false);
            event.setRelatedActor(actor);
            oldKeyboardFocus.fire(event);
        }
        if (!event.isCancelled()) {
            // Focus new actor, guarding against another focus change occurring during notification.
            keyboardFocus = actor;
            if (actor != null) {
                event.setFocused(true);
                event.setRelatedActor(oldKeyboardFocus);
                actor.fire(event);
                // At this point keyboardFocus is already the new actor, so the recursive call
                // tells it that it lost focus and gives focus back to the old actor.
                if (event.isCancelled()) setKeyboardFocus(oldKeyboardFocus);
            }
        }
        Pools.free(event);
        // False if either side cancelled or a listener moved focus somewhere else during the
        // events.
        return keyboardFocus == actor;
    }

    /** Moves scroll focus to the actor, notifying the old and new focus; reverts if the new actor cancels. */
    @Override
    public boolean setScrollFocus (Actor actor) {
        // Same steps as setKeyboardFocus, for the scroll focus field.
        if (scrollFocus == actor) return true;
        FocusEvent event = Pools.obtain(FocusEvent.class);
        event.setStage(this);
        event.setType(FocusEvent.Type.scroll);
        Actor oldScrollFocus = scrollFocus;
        // Tell the old actor it lost focus.
        if (oldScrollFocus != null) {
            event.setFocused(false);
            event.setRelatedActor(actor);
            oldScrollFocus.fire(event);
        }
        if (!event.isCancelled()) {
            // Focus new actor, guarding against another focus change occurring during notification.
            scrollFocus = actor;
            if (actor != null) {
                event.setFocused(true);
                event.setRelatedActor(oldScrollFocus);
                actor.fire(event);
                if (event.isCancelled()) setScrollFocus(oldScrollFocus);
            }
        }
        Pools.free(event);
        return scrollFocus == actor;
    }

    /** Sets the viewport to use. */
    @Override
    public void setViewport (Viewport viewport) {
        // The new viewport is not updated here; callers must update it for the current screen
        // size.
        this.viewport = viewport;
    }

    /** Transforms the specified point in stage coordinates to screen coordinates.
     * @param screenCoords The point to transform
     * @return The specified point, transformed to screen coordinates */
    @Override
    public Vector2 stageToScreenCoordinates (Vector2 screenCoords) {
        // The vector is changed in place. project gives y measured from the bottom, and the flip
        // turns it into y from the top as input uses: with an 800 px high screen, a projected y of
        // 100 becomes 700.
        viewport.project(screenCoords);
        screenCoords.y = Gdx.graphics.getHeight() - screenCoords.y;
        return screenCoords;
    }

    @Override
    public Vector2 toScreenCoordinates (Vector2 coords, Matrix4 transformMatrix) {
        return viewport.toScreenCoordinates(coords, transformMatrix);
    }

    /** Picks the actor under the pointer by casting a ray from the 3D camera onto the ground plane. */
    @Override
    public boolean touchDown (int screenX, int screenY, int pointer, int button) {
        // The pointer must be below 20 or the per-pointer arrays throw.
        touched[pointer] = true;
        touchScreenX[pointer] = screenX;
        touchScreenY[pointer] = screenY;

        InputEvent event = Pools.obtain(InputEvent.class);
        event.setType(InputEvent.Type.touchDown);
        event.setStage(this);
        event.setPointer(pointer);
        event.setButton(button);

        // The ray goes through this pointer's own position, so a second finger picks where it
        // touches while the first one steers.
        Ray pickRay = camera.getPickRay(screenX, screenY);
        // A ray that is parallel to the plane or meets it behind the camera hits no actor.
        boolean onGround = Intersector.intersectRayPlane(pickRay, groundPlane, hitPoint);

        event.setStageX(hitPoint.x);
        event.setStageY(hitPoint.z);
        Actor target = onGround ? hit(hitPoint.x, hitPoint.z, true) : null;

        // Touches that hit no actor, or miss the ground, still reach the root group's listeners.
        if(target == null)
            target = rootGroup;

        target.fire(event);

        boolean handled = event.isHandled();
        Pools.free(event);
        // Returning whether a listener handled the event lets an input multiplexer pass unhandled
        // touches on.
        return handled;
    }

    @Override
    public boolean touchUp (int screenX, int screenY, int pointer, int button) {
        // Pointer state is recorded before the early return, so act sees the pointer as up even
        // when no focus is waiting.
        touched[pointer] = false;
        touchScreenX[pointer] = screenX;
        touchScreenY[pointer] = screenY;

        SnapshotArray<StageTouchFocus> focuses = touchFocuses;
        if (focuses.size == 0) return false;

        // Unlike touchDown, the point is mapped through the viewport, not the ground-plane ray.
        screenToStageCoordinates(tmpVector.set(screenX, screenY));

        InputEvent event = Pools.obtain(InputEvent.class);
        event.setType(InputEvent.Type.touchUp);
        event.setStage(this);
        event.setStageX(tmpVector.x);
        event.setStageY(tmpVector.y);
        event.setPointer(pointer);
        event.setButton(button);

        // Notify all listeners for the specified pointer and buttons, even if multiple buttons for the pointer are pressed.
        StageTouchFocus[] items = focuses.begin();
        for (int i = 0, n = focuses.size; i < n; i++) {
            StageTouchFocus focus = items[i];
            if (focus.pointer != pointer || focus.button != button) continue;
            if (!focuses.removeValue(focus, true)) continue;
            event.setTarget(focus.target);
            event.setListenerActor(focus.listenerActor);
            if (focus.listener.handle(event)) event.handle();
            Pools.free(focus);
        }
        focuses.end();

        boolean handled = event.isHandled();
        Pools.free(event);
        return handled;
    }

    @Override
    public void unfocus (Actor actor) {
        // isDescendantOf is also true for the actor itself; focus is cleared without firing any
        // focus event.
        if (scrollFocus != null && scrollFocus.isDescendantOf(actor)) scrollFocus = null;
        if (keyboardFocus != null && keyboardFocus.isDescendantOf(actor)) keyboardFocus = null;
    }

    /** Clears scroll and keyboard focus and cancels all touch focuses. */
    @Override
    public void unfocusAll () {
        // Focus fields are nulled directly, so no lost-focus events are fired, unlike
        // setKeyboardFocus.
        scrollFocus = null;
        keyboardFocus = null;
        cancelTouchFocus();
    }

    /**
     * Scratch vector shared by act and touchUp; its value is overwritten on each use.
     */
    private final Vector2 tmpVector = new Vector2();

    /**
     * Each per-pointer array holds 20 entries, for pointer indices 0 to 19.
     */
    private final Actor[] touchedActors = new Actor[20];

    private final boolean[] touched = new boolean[20];

    private final int[] touchScreenX = new int[20];

    private final int[] touchScreenY = new int[20];
    /**
     * Ordered list with initial capacity 4; typing it as StageTouchFocus lets begin() return a
     * StageTouchFocus array.
     */
    private final SnapshotArray touchFocuses = new SnapshotArray(true, 4, StageTouchFocus.class);


    /**
     * Created with each stage and disposed in dispose.
     */
    ShapeRenderer shapeRenderer = new ShapeRenderer();

    final Plane groundPlane = new Plane(new Vector3(0, 1, 0), 0);
    /**
     * Reused by every touchDown as the output of the ray and plane intersection.
     */
    final Vector3 hitPoint = new Vector3();

}
