/*
 * Shows video frames from a SurfaceTexture. create builds the program and the external texture
 * whose id the SurfaceTexture is made with, and bindTo draws the latest frame on each call. Both
 * run on the GL thread with a context current, and create must run first.
 */
package com.mitenex.addfacetovideo.render.sprite;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

// An external (OES) texture that a SurfaceTexture fills with decoded video frames, drawn over the whole surface.
public class OesTexture {
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    /**
     * The corners are already in clip space (−1..1), so the frame covers the whole viewport
     * without a projection.
     */
    private static final FloatBuffer FULL_FRAME = ImageSprite.floatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    /**
     * Plain 0..1 coordinates; the SurfaceTexture's transform matrix adds any flip or crop.
     */
    private static final FloatBuffer FULL_FRAME_TEXTURE = ImageSprite.floatBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

    private final float[] texMatrix = new float[16];
    private int program;
    private int textureId;

    public void create() {
        program = GlConstants.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        // Video frames use the external OES target, which the shader samples through
        // samplerExternalOES.
        textureId = GlConstants.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        checkGlError("create");
    }

    public int getTextureId() {
        return textureId;
    }

    public void checkGlError(String op) {
        // glGetError returns one pending flag, which may come from earlier GL calls. Example:
        // GL_INVALID_OPERATION throws "bindTo: glError 0x502".
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    // Draws the frame the SurfaceTexture last latched, with its transform, over the whole surface.
    public void bindTo(SurfaceTexture surfaceTexture) {
        // Read on every frame, since the matrix may change from one frame to the next.
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);

        GlConstants.drawQuad(program, FULL_FRAME, FULL_FRAME_TEXTURE);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
        checkGlError("bindTo");
    }
}
