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

    // A new texture name, set up for linear filtering and clamped edges.
    public int generate() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    public void upload(Bitmap bitmap, int textureId) {
        GLES20.glBindTexture(target, textureId);
        GLUtils.texImage2D(target, 0, bitmap, 0);
    }
}
