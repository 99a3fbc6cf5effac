package com.jalrelix.onee.car;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.jalrelix.onee.domain.ActorType;

public class ActorImage extends Image {
    private ActorType actorType;

    /**
     * Construct actor's sprite on 2D scene
     *
     * @param regions texture regions
     */
    protected ActorImage(ActorType actorType, Array<TextureAtlas.AtlasRegion> regions) {
        // Uses only the first region of the set. An empty set has no index 0, so a type whose
        // atlas regions are missing fails here.
        super(regions.get(0));
        // The sprite never takes input, so touches pass through to the actors beneath it.
        setTouchable(Touchable.disabled);
        this.actorType = actorType;
    }

    /**
     * Creates the sprite of the given actor type from the regions of the atlas named after that type.
     *
     * @param type  Name of the actor type
     * @param atlas Texture atlas
     * @return The actor's sprite
     */
    public static ActorImage create(String type, TextureAtlas atlas) {
        // valueOf throws for a name that is not an ActorType constant. Regions are looked up by
        // getSimpleName, not by the constant name.
        Array<TextureAtlas.AtlasRegion> regions = atlas.findRegions(ActorType.valueOf(type).getSimpleName());
        return new ActorImage(ActorType.valueOf(type), regions);
    }
}
