/*
 * Draws bitmap textures as quads. The constructor fixes the geometry, bindTexture and setMatrix
 * choose what and where, and draw combines the projection and model matrices on each call. The
 * shader program is static and rebuilt only when the current EGL context changes, so all sprites
 * share it. ModelMatrixBuilder produces the matrices that setMatrix copies.
 */
package com.mitenex.addfacetovideo.render.sprite;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

// A textured quad centred on its origin, placed by a model matrix and drawn with a projection.
public class ImageSprite {
    /**
     * The position goes through projection × model; the texture coordinate goes through the
     * caller's texture matrix.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    // Bitmap row 0 is the top of the image: t = 0 goes to the quad's top edge (the smaller y).
    private static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    // One program per GL context, shared by all sprites drawn in it.
    private static int program;
    /**
     * The context the program was built in; program() compares it so that a new context gets its
     * own program.
     */
    private static EGLContext programContext;

    private final FloatBuffer vertices;
    private final FloatBuffer textureCoords;
    private final float[] modelMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    private int textureId;

    /**
     * Half sizes centre the quad on the origin: a 200 × 100 size spans x −100..100 and y −50..50.
     */
    public ImageSprite(QuadSize size) {
        float w = size.width / 2f;
        float h = size.height / 2f;
        vertices = floatBuffer(new float[]{-w, -h, w, -h, -w, h, w, h});
        textureCoords = floatBuffer(TEXTURE_COORDS);
        Matrix.setIdentityM(modelMatrix, 0);
    }

    public void bindTexture(int textureId) {
        this.textureId = textureId;
    }

    public void setMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, modelMatrix, 0, 16);
    }

    public void reset() {
        Matrix.setIdentityM(modelMatrix, 0);
    }

    /**
     * Needs a current GL context. The texture argument supplies only the target; the texture id is
     * the one given to bindTexture.
     */
    public void draw(BitmapTexture texture, float[] projection, float[] texMatrix) {
        int program = program();
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(texture.target, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);

        // The order is projection × model, so the model transform acts on the vertices first.
        Matrix.multiplyMM(mvpMatrix, 0, projection, 0, modelMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);

        // Bitmaps are uploaded with premultiplied alpha
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GlConstants.drawQuad(program, vertices, textureCoords);
        // Blending and bindings are switched back off so that later GL drawing starts from default
        // state.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindTexture(texture.target, 0);
        GLES20.glUseProgram(0);
    }

    private static int program() {
        EGLContext current = EGL14.eglGetCurrentContext();
        // GL program names belong to a context, so a program from an earlier context can't be
        // reused.
        if (program == 0 || !current.equals(programContext)) {
            program = GlConstants.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            programContext = current;
        }
        return program;
    }

    static FloatBuffer floatBuffer(float[] values) {
        // GL reads vertex data from native memory, hence a direct buffer in native byte order at 4
        // bytes per float; the position is reset so reading starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    // Builds a model matrix: translate, then rotate about z, then scale, each applied to the matrix so far.
    public static class ModelMatrixBuilder {
        private final float[] matrix = new float[16];

        public ModelMatrixBuilder() {
            Matrix.setIdentityM(matrix, 0);
        }

        public void translate(float x, float y, float z) {
            // Each call multiplies on the right, so on a vertex the last call acts first. Example:
            // translate(100, 50, 0), rotate(90), scale(2, 2, 1) sends (1, 0) to (2, 0), then to
            // (0, 2), then to (100, 52).
            Matrix.translateM(matrix, 0, x, y, z);
        }

        // Degrees, clockwise on a projection whose y axis points down.
        public void rotate(float degrees) {
            Matrix.rotateM(matrix, 0, degrees, 0f, 0f, 1f);
        }

        public void scale(float x, float y, float z) {
            Matrix.scaleM(matrix, 0, x, y, z);
        }

        public float[] build() {
            // A clone, so further builder calls don't change a matrix already handed out.
            return matrix.clone();
        }
    }
}
