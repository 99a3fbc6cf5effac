/*
 * A scene2d group that also keeps lists of 3D model instances and decals beside its actor
 * children, so GameStage can draw them after the 2D pass. Its hit test skips the group's own
 * bounds and transform and asks the children from the topmost down, passing the coordinates
 * through unchanged.
 */
package com.jalrelix.onee.car;

import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

public class RenderGroup extends Group {

    private Array decals;
    public Array models;
    public RenderGroup() {
        super();
        decals = new Array();
        models = new Array();
    }

    public void clearDecals() {
        decals.clear();
    }

    public void addModel(ModelInstance  model) {
        models.add(model);
    }

    public void clearModels() {
        models.clear();
    }

    public void addDecal(Decal decal) {
        decals.add(decal);
    }

    public void renderModels(ModelBatch modelBatch, Environment environment) {
        // All instances are rendered under the given lights in a single ModelBatch call.
        modelBatch.render(models, environment);
    }

    public void drawDecals(DecalBatch decalBatch) {
        for (Object decal : decals) {
            decalBatch.add((Decal)decal);
        }
        // Every decal is queued and then flushed at once on each call.
        decalBatch.flush();
    }

    public void removeModel(ModelInstance model) {
        // Compares with equals, not identity, and removes only the first match.
        models.removeValue(model, false);
    }

    @Override
    public Actor hit (float x, float y, boolean touchable) {
        if (touchable && getTouchable() == Touchable.disabled) return null;

        Array<Actor> children = getChildren();
        // Children drawn last lie on top, so they are tested first; x and y are passed on without
        // conversion to child coordinates.
        for (int i = children.size - 1; i >= 0; i--) {
            Actor actor = children.get(i);
            Actor hit = actor.hit(x, y, touchable);
            if (hit != null) return hit;
        }
        return null;
    }

}
