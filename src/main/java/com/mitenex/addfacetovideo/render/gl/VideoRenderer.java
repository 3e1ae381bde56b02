/*
 * Draws overlay images onto an output Surface with EGL and OpenGL ES 2, one frame at a time. The
 * constructor creates the EGL display, context and window surface on the given Surface and loads a
 * default image synchronously. init then creates an external OES texture, wraps it in a
 * SurfaceTexture, exposes that as an input Surface through getSurface, and prepares the sprites.
 * For each frame the expected order is awaitFrame (blocks until onFrameAvailable flags a new
 * image), drawFrame, setPresentationTime and swapBuffers. Static state in Defaults, SlideshowCache
 * and PreviewVideoActivity selects the overlay mode and supplies per-frame placement, and release
 * tears everything down.
 */
package com.mitenex.addfacetovideo.render.gl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.Matrix;
import android.view.Surface;

import com.mitenex.addfacetovideo.AppConstants;
import com.mitenex.addfacetovideo.CropRect;
import com.mitenex.addfacetovideo.Defaults;
import com.mitenex.addfacetovideo.StringDecoder;
import com.mitenex.addfacetovideo.newupdate.PreviewVideoActivity;
import com.mitenex.addfacetovideo.newupdate.SlideshowCache;
import com.mitenex.addfacetovideo.render.sprite.BitmapTexture;
import com.mitenex.addfacetovideo.render.sprite.GlConstants;
import com.mitenex.addfacetovideo.render.sprite.ImageSprite;
import com.mitenex.addfacetovideo.render.sprite.OesTexture;
import com.mitenex.addfacetovideo.render.sprite.QuadSize;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.Locale;
import java.util.Objects;

/**
 * Registers itself as the SurfaceTexture listener, so frame arrival reaches onFrameAvailable,
 * which may run on a different thread from the one drawing.
 */
public class VideoRenderer implements SurfaceTexture.OnFrameAvailableListener {

    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private SurfaceTexture cameraTexture;
    private Surface surface;
    private OesTexture oesTexture;
    Activity activity;
    /**
     * frameLock guards frameAvailable, which is shared between the frame callback and awaitFrame;
     * at most one unconsumed frame is allowed.
     */
    private final Object frameLock = new Object();
    private boolean frameAvailable;
    public Surface outputSurface;
    ImageSprite backgroundSprite, firstSprite, secondSprite;
    BitmapTexture textureOne, textureTwo, bitmapTexture;
    /**
     * Incremented once per drawFrame, so the nth call reads index n of the per-frame rect lists.
     */
    int frameCount = 0;
    /**
     * Each array is a 4x4 column-major matrix in android.opengl.Matrix layout, used as a
     * projection.
     */
    private float[] matrixOne = new float[16];
    private float[] matrixTwo = new float[16];
    private float[] matrixBackground = new float[16];
    Bitmap defaultBitmap, faceBitmapOne, faceBitmapTwo;
    int textureIdOne, textureIdTwo, bitmapTextureId;

    /**
     * EGL objects are created here but not made current. Glide's blocking get() must not run on
     * the main thread. A failed load is swallowed and leaves defaultBitmap null, which
     * setupSprites checks before uploading.
     */
    public VideoRenderer(Activity activity, Surface surface) {
        Objects.requireNonNull(surface);
        this.activity = activity;
        outputSurface = surface;
        initEgl();
        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.skipMemoryCache(true);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            // The overlay image source depends on the device language
            if (Locale.getDefault().getLanguage().equals(StringDecoder.decode(new byte[]{}, new byte[]{})))
                defaultBitmap = Glide.with(activity).asBitmap().apply(requestOptions)
                        .load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).submit().get();
            else
                defaultBitmap = Glide.with(activity).asBitmap().apply(requestOptions)
                        .load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).submit().get();
        } catch (Exception e) {
        }
    }

    /**
     * eglGetError also clears the pending error, and the code is appended in hex, so 12291 prints
     * as 3003.
     */
    private void checkEglError(String msg) {
        int error;
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(msg + StringDecoder.decode(new byte[]{}, new byte[]{}) + Integer.toHexString(error));
        }
    }

    private void initEgl() {
        if ((eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)) == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        int[] version = new int[2];
        // Major version is written to version[0] and minor to version[1].
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Requests 8-bit RGBA, ES2 rendering and EGL_RECORDABLE_ANDROID, so the surface can feed a
        // video encoder; the list must end with EGL_NONE.
        int[] attr = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        // At most one matching config is returned, and configs[0] is used for both the context and
        // the surface.
        EGL14.eglChooseConfig(eglDisplay, attr, 0, configs, 0, configs.length, numConfigs, 0);
        checkEglError(StringDecoder.decode(new byte[]{}, new byte[]{}));

        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // EGL_NO_CONTEXT means no sharing; client version 2 matches the ES2 bit requested above.
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        checkEglError(StringDecoder.decode(new byte[]{}, new byte[]{}));

        int[] surfaceAttributes = {EGL14.EGL_NONE};
        // This window surface is where swapBuffers and setPresentationTime act.
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], outputSurface, surfaceAttributes, 0);
        checkEglError(StringDecoder.decode(new byte[]{}, new byte[]{}));

    }

    /**
     * Runs from init after the OES texture exists. Each texture generated here is bound to its
     * sprite once and uploaded into again by drawOverlay every frame.
     */
    private void setupSprites() {
        int width = Defaults.bitRate;
        int height = Defaults.maxSize;
        int miniSize;
        // For example, 720 and 1280 give miniSize 720 and spriteSize 180.
        if ((width < height)) miniSize = width;
        else miniSize = height;
        // integer division of the smaller side
        float spriteSize = miniSize / 4;
        QuadSize quadSize = new QuadSize(spriteSize, spriteSize);
        backgroundSprite = new ImageSprite(quadSize);
        bitmapTexture = new BitmapTexture(BitmapTexture.TextureTarget.DEFAULT_TARGET);
        bitmapTextureId = bitmapTexture.generate();
        backgroundSprite.bindTexture(bitmapTextureId);
        Matrix.rotateM(matrixBackground, 0, 180f, 0f, 0f, 1f);
        Matrix.translateM(matrixBackground, 0, -1f, 0, 0);
        // Uploaded at 50 percent opacity through withAlpha; skipped if the constructor's load
        // failed.
        if (defaultBitmap != null)
            bitmapTexture.upload(withAlpha(defaultBitmap, 50), bitmapTextureId);
        // Two-face mode needs exactly two thumbnails. Otherwise the bitmaps stay null and
        // drawOverlay's two-face branch draws nothing.
        if (Defaults.defaultTitle.equals(AppConstants.twoFaceMode) && SlideshowCache.thumbnails.size() == 2) {
            try {
                // A failed lookup leaves faceBitmapOne null, which drawOverlay's two-face check
                // treats as nothing to draw.
                faceBitmapOne = SlideshowCache.thumbnails.get(0);
            } catch (Exception e) {
            }

            firstSprite = new ImageSprite(new QuadSize(640f, 640f));
            textureOne = new BitmapTexture(BitmapTexture.TextureTarget.DEFAULT_TARGET);
            textureIdOne = textureOne.generate();
            firstSprite.bindTexture(textureIdOne);
            // This placement is a neutral default; drawOverlay replaces the sprite and its matrix
            // every frame.
            firstSprite.setMatrix(new ImageSprite.ModelMatrixBuilder(){{
                translate(0f, 0f, 0f);
                scale(1f, 1f, 1f);
            }}.build());


            try {
                faceBitmapTwo = SlideshowCache.thumbnails.get(1);
            } catch (Exception e) {
            }
            secondSprite = new ImageSprite(new QuadSize(640f, 640f));
            textureTwo = new BitmapTexture(BitmapTexture.TextureTarget.DEFAULT_TARGET);
            textureIdTwo = textureTwo.generate();
            secondSprite.bindTexture(textureIdTwo);
            secondSprite.setMatrix(new ImageSprite.ModelMatrixBuilder(){{
                translate(0f, 0f, 0f);
                scale(1f, 1f, 1f);
            }}.build());
        } else if (Defaults.defaultTitle.equals(AppConstants.subtitle)) {
            try {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.skipMemoryCache(true);
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                // While the activity is finishing, faceBitmapOne stays null and drawOverlay skips
                // the upload.
                if (!activity.isFinishing())
                    faceBitmapOne = Glide.with(activity).asBitmap().load(SlideshowCache.titles.get(0)).apply(requestOptions).submit().get();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            firstSprite = new ImageSprite(new QuadSize(640f, 640f));
            textureOne = new BitmapTexture(BitmapTexture.TextureTarget.DEFAULT_TARGET);
            textureIdOne = textureOne.generate();
            firstSprite.bindTexture(textureIdOne);
            firstSprite.setMatrix(new ImageSprite.ModelMatrixBuilder(){{
                translate(0f, 0f, 0f);
                scale(1f, 1f, 1f);
            }}.build());
        }
    }

    /**
     * updateTexImage latches into the texture of the context current on the calling thread, so
     * call this where makeCurrent was done.
     */
    public void awaitFrame() {
        synchronized (frameLock) {
            // waits up to five seconds for the next decoded frame
            while (!frameAvailable) {
                try {
                    // Waits at most 5000 ms; if the flag is still clear after waking, the frame is
                    // treated as missing and an exception is thrown.
                    frameLock.wait(5000);
                    if (!frameAvailable) {
                        throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // Clearing the flag under the lock lets the next onFrameAvailable through without
            // tripping its duplicate check.
            frameAvailable = false;
        }

        oesTexture.checkGlError(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Runs outside the lock and moves the newest producer image into the OES texture.
        cameraTexture.updateTexImage();
    }

    /**
     * The OES texture must exist before the SurfaceTexture, which takes its id. The listener is
     * attached before the Surface is created, so no frame arrives unobserved.
     */
    public void init() {
        oesTexture = new OesTexture();
        oesTexture.create();
        cameraTexture = new SurfaceTexture(oesTexture.getTextureId());
        cameraTexture.setOnFrameAvailableListener(this);
        surface = new Surface(cameraTexture);
        setupSprites();
    }

    /**
     * Throws if a frame arrives before awaitFrame consumed the previous one, keeping producer and
     * renderer in lockstep.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (frameLock) {
            if (frameAvailable) {
                throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    /**
     * Overlays are issued first and the background image after them. frameCount advances after
     * both draws use the same index.
     */
    public void drawFrame() {
        oesTexture.bindTo(cameraTexture);
        drawOverlay(frameCount);
        drawBackground(frameCount);
        frameCount++;
    }

    /**
     * The projection maps x to 0..maxSize and y from bitRate at the bottom to 0 at the top, so y
     * grows downward. The parameter is not read; placement is the same on every frame.
     */
    public void drawBackground(int ix) {
        int width = Defaults.bitRate;
        int height = Defaults.maxSize;

        float h = (float) width;

        Matrix.orthoM(matrixBackground, 0, 0, height, h, 0f, -1f, 1f);
        backgroundSprite.reset();

        int mini = height;

        if ((width < height)) mini = width;

        // With 720 and 1280, mini is 720, so the sprite is placed at x = 108 and y = 720.
        double jx = mini * 0.15;
        backgroundSprite.setMatrix(new ImageSprite.ModelMatrixBuilder(){{
            translate((int) jx, h, 0f);
            scale(1f, 1f, 1f);
        }}.build());

        backgroundSprite.draw(bitmapTexture, matrixBackground, GlConstants.IDENTITY_MATRIX);
    }

    /**
     * Null until init; the producer writes frames into it.
     */
    public Surface getSurface() {
        return surface;
    }

    /**
     * Binds the context and surface to the calling thread. GL calls in init, awaitFrame and
     * drawFrame need this first.
     */
    public void makeCurrent() {
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        checkEglError(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * alpha is a percentage truncated to int: 50 gives 50 * 255 / 100 = 127. A new bitmap is
     * returned and b is only read.
     */
    public Bitmap withAlpha(Bitmap b, float alpha) {
        Bitmap bmp = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);

        c.drawARGB(0, 0, 0, 0);

        Paint newPaint = new Paint();
        newPaint.setAlpha(((int) alpha) * 255 / 100);

        c.drawBitmap(b, 0, 0, newPaint);
        return bmp;
    }

    /**
     * The input Surface and SurfaceTexture are released first. The context is unbound before the
     * EGL surface and context are destroyed, and then the display is terminated.
     */
    public void release() {
        if (surface != null) surface.release();
        if (cameraTexture != null) cameraTexture.release();
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(eglDisplay);
        }
        // The output Surface is released here as well, and the handles are reset to the EGL
        // no-object values.
        outputSurface.release();
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        outputSurface = null;
    }

    /**
     * The timestamp, in nanoseconds, applies to the next buffer posted by swapBuffers, so set it
     * before swapping.
     */
    public void setPresentationTime(long presentationTime) {
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, presentationTime);
        checkEglError(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public boolean swapBuffers() {
        // Posts the drawn frame to the output Surface; an EGL error throws before res is returned.
        boolean res = EGL14.eglSwapBuffers(eglDisplay, eglSurface);
        checkEglError(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return res;
    }

    /**
     * CropRect fields are used as placement: left is x, top is y, bottom is the rotation and right
     * is the scale in percent, all in the ortho space with y growing downward.
     */
    public void drawOverlay(int frameCount) {
        if (Defaults.defaultTitle.equals(AppConstants.twoFaceMode) && faceBitmapOne != null && faceBitmapTwo != null) {
            // Draws only while frameCount is a valid index; past the end of the list no overlay is
            // drawn.
            if (frameCount <= PreviewVideoActivity.firstFaceRects.size() - 1) {
                int width = Defaults.bitRate;
                int height = Defaults.maxSize;
                CropRect cropRect = PreviewVideoActivity.firstFaceRects.get(frameCount);
                float oneX = cropRect.left;
                float oneY = cropRect.top;
                float oneR = cropRect.bottom;
                float oneS = cropRect.right;
                // A new sprite is built and the bitmap re-uploaded every frame, then bound to the
                // texture id made in setupSprites.
                firstSprite = new ImageSprite(new QuadSize(640f, 640f));
                if (faceBitmapOne != null)
                    textureOne.upload(faceBitmapOne, textureIdOne);
                firstSprite.bindTexture(textureIdOne);
                Matrix.orthoM(matrixOne, 0, 0f, height, (float) width, 0f, -1f, 1f);
                // For example, right = 50 gives a scale of 0.5 on the 640 by 640 quad.
                float aspectRatioItem = 1f * oneS / 100f;
                firstSprite.setMatrix(new ImageSprite.ModelMatrixBuilder(){{
                    translate(oneX, oneY, 0f);
                    rotate(oneR);
                    scale(aspectRatioItem, aspectRatioItem, 1f);
                }}.build());
                firstSprite.draw(textureOne, matrixOne, GlConstants.IDENTITY_MATRIX);
                // Nested inside the first check, so the second face is drawn only on frames that
                // also have a first-face rect.
                if (frameCount <= PreviewVideoActivity.secondFaceRects.size() - 1) {
                    CropRect cropRects = PreviewVideoActivity.secondFaceRects.get(frameCount);
                    float twoX = cropRects.left;
                    float twoY = cropRects.top;
                    float twoR = cropRects.bottom;
                    float twoS = cropRects.right;

                    secondSprite = new ImageSprite(new QuadSize(640f, 640f));
                    if (faceBitmapTwo != null)
                        textureTwo.upload(faceBitmapTwo, textureIdTwo);
                    secondSprite.bindTexture(textureIdTwo);
                    Matrix.orthoM(matrixTwo, 0, 0f, height, (float) width, 0f, -1f, 1f);
                    float aspectRatioItemTwo = 1f * twoS / 100f;
                    secondSprite.setMatrix(new ImageSprite.ModelMatrixBuilder(){{
                        translate(twoX, twoY, 0f);
                        rotate(twoR);
                        scale(aspectRatioItemTwo, aspectRatioItemTwo, 1f);
                    }}.build());
                    secondSprite.draw(textureTwo, matrixTwo, GlConstants.IDENTITY_MATRIX);
                }
            }
        }
        else if (Defaults.defaultTitle.equals(AppConstants.subtitle)) {
            if (frameCount <= PreviewVideoActivity.firstFaceRects.size() - 1) {
                int width = Defaults.bitRate;
                int height = Defaults.maxSize;
                CropRect cropRect = PreviewVideoActivity.firstFaceRects.get(frameCount);
                float oneX = cropRect.left;
                float oneY = cropRect.top;
                float oneR = cropRect.bottom;
                float oneS = cropRect.right;
                firstSprite = new ImageSprite(new QuadSize(640f, 640f));
                if (faceBitmapOne != null)
                    textureOne.upload(faceBitmapOne, textureIdOne);
                firstSprite.bindTexture(textureIdOne);
                Matrix.orthoM(matrixOne, 0, 0f, height, (float) width, 0f, -1f, 1f);
                float aspectRatioItem = 1f * oneS / 100f;
                firstSprite.setMatrix(new ImageSprite.ModelMatrixBuilder(){{
                    translate(oneX, oneY, 0f);
                    rotate(oneR);
                    scale(aspectRatioItem, aspectRatioItem, 1f);
                }}.build());
                firstSprite.draw(textureOne, matrixOne, GlConstants.IDENTITY_MATRIX);
            }
        }
    }
}
