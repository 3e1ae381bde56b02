/*
 * Mutable 2D vector; set and add change this object and return it so that calls can chain.
 */
package com.mitenex.addfacetovideo.multitouch;

public class Vector2D {
    private float x;
    private float y;

    public Vector2D set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Vector2D add(Vector2D other) {
        this.x += other.x;
        this.y += other.y;
        return this;
    }

    public float getLength() {
        // Euclidean length, e.g. (3, 4) gives 5.
        return (float) Math.hypot(x, y);
    }

    // Signed angle in radians that turns v1 onto v2, in (-PI, PI].
    public static float getAngle(Vector2D v1, Vector2D v2) {
        // Example: v1 at 170° and v2 at −170° differ by −340°, which the wrap below turns into
        // +20°.
        double angle = Math.atan2(v2.y, v2.x) - Math.atan2(v1.y, v1.x);
        if (angle > Math.PI) {
            angle -= 2 * Math.PI;
        } else if (angle <= -Math.PI) {
            angle += 2 * Math.PI;
        }
        return (float) angle;
    }
}
