/*
 * Adapts a cached orthogonal tiled-map renderer so a perspective camera can drive it. updateView
 * copies the camera's combined matrix into the sprite cache, rebuilds the view rectangle and marks
 * the cache stale when the view leaves it. The getters expose the cache's projection and transform
 * matrices.
 */
package com.jalrelix.onee.game;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthoCachedTiledMapRenderer;
import com.badlogic.gdx.math.Matrix4;

public class CachedMapRenderer extends OrthoCachedTiledMapRenderer {

	public CachedMapRenderer(TiledMap map) {
		super(map);
		
	}

	public Matrix4 getProjectionMatrix() {
		return spriteCache.getProjectionMatrix();
	}

	public void updateView(PerspectiveCamera camera){
		spriteCache.setProjectionMatrix(camera.combined);
		// The view is padded by one widest tile on each side so edge tiles stay inside it; e.g. a
		// 20-unit viewport with 32-pixel tiles at unitScale 1/32 gives 20 + 2 = 22.
		float width = camera.viewportWidth + maxTileWidth * 2 * unitScale;
		float height =  camera.viewportHeight + maxTileHeight * 2 * unitScale;
		viewBounds.set(camera.position.x - width / 2, camera.position.y - height / 2, width, height);

		// Clearing cached makes the base renderer rebuild its cache on the next render, but only
		// for sides that can still grow; the 0.00001 margin absorbs float rounding.
		if ((canCacheMoreW && viewBounds.x < cacheBounds.x - 0.00001f)
				|| (canCacheMoreS && viewBounds.y < cacheBounds.y - 0.00001f)
				|| (canCacheMoreE
						&& viewBounds.x + viewBounds.width > cacheBounds.x
								+ cacheBounds.width + 0.00001f)
								|| (canCacheMoreN && viewBounds.y + viewBounds.height > cacheBounds.y
										+ cacheBounds.height + 0.00001f)) {
			cached = false;
		}
	}
	
	public Matrix4 getTransformMatrix() {
	    return spriteCache.getTransformMatrix();
	}
}
