/*
 * Immutable; ImageSprite's constructor reads the package-private fields directly.
 */
package com.mitenex.addfacetovideo.render.sprite;

// Width and height of a sprite's quad, in the units of the projection it is drawn with.
public class QuadSize {
    final float width;
    final float height;

    public QuadSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
