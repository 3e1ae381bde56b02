/*
 * Wraps a texture target. generate makes a texture name and upload fills its level 0 from a
 * Bitmap; both need a GL context current on the calling thread.
 */
package com.mitenex.addfacetovideo.render.sprite;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

// A GL texture filled from a Bitmap.
public class BitmapTexture {
    public enum TextureTarget {
        DEFAULT_TARGET(GLES20.GL_TEXTURE_2D);

        final int glTarget;

        TextureTarget(int glTarget) {
            this.glTarget = glTarget;
        }
    }

    final int target;

    public BitmapTexture(TextureTarget textureTarget) {
        target = textureTarget.glTarget;
    }

    public int generate() {
        return GlConstants.createTexture(target);
    }

    public void upload(Bitmap bitmap, int textureId) {
        GLES20.glBindTexture(target, textureId);
        // Leaves the texture bound on the target.
        GLUtils.texImage2D(target, 0, bitmap, 0);
    }
}
