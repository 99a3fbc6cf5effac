/*
 * Property bundle read from the stream, whose missing keys fall back to owner.messages; that
 * parent is taken at construction, so it must already be set.
 */
package com.jalrelix.onee.chooseimage;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

class FallbackParentBundle extends PropertyResourceBundle {
    final GameScreen owner;

    FallbackParentBundle(GameScreen owner, InputStream stream) throws IOException {
        super(stream);
        this.owner = owner;
        setParent(owner.messages);
    }
}
