/*
 * A pooled record linking a listener and its actors to a pointer and button; reset clears only the
 * listener and listener actor references.
 */
package com.jalrelix.onee.car;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.utils.Pool;

public final class StageTouchFocus implements Pool.Poolable {
    EventListener listener;
    Actor listenerActor;
    Actor target;
    int pointer;
    int button;

    @Override
    public void reset () {
        listenerActor = null;
        listener = null;
    }
}
