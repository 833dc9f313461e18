package tasks;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import app.audio.ScreenCropRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Kind 2 is the crop render loop of a ScreenCropRenderer: an EGL context on the encoder's surface draws each frame of
 * the source SurfaceTexture through the crop rectangle, stamped with active time only, until running clears.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final ScreenCropRenderer renderer;

    public TaskRunnable(ScreenCropRenderer renderer, int kind) {
        this.kind = kind;
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        EGLDisplay display = EGL14.EGL_NO_DISPLAY;
        EGLContext context = EGL14.EGL_NO_CONTEXT;
        EGLSurface surface = EGL14.EGL_NO_SURFACE;
        SurfaceTexture texture = null;
        Surface input = null;
        try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // eglInitialize writes the major and minor version into version[0] and version[1]. A
            // false return stops before any other resource exists, but finally still terminates
            // the display.
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                throw new IllegalStateException("eglInitialize failed");
            }
            // EGL_RECORDABLE_ANDROID: the config must feed a video encoder.
            int[] configAttributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Asks for at most one config; a successful call with zero matches also counts as
            // failure.
            if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                throw new IllegalStateException("eglChooseConfig failed");
            }
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // The window surface wraps the encoder's input surface, so each swap hands one frame
            // to the encoder.
            surface = EGL14.eglCreateWindowSurface(display, configs[0], renderer.encoderSurface, new int[]{EGL14.EGL_NONE}, 0);
            if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                throw new IllegalStateException("eglMakeCurrent failed");
            }
            int program = ScreenCropRenderer.createProgram();
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            // A SurfaceTexture image is sampled as GL_TEXTURE_EXTERNAL_OES. Linear filtering
            // smooths any scaling to the output size, and clamping keeps samples at the crop edge
            // from wrapping to the other side.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            texture = new SurfaceTexture(textures[0]);
            // Buffers keep the full source size, because the crop is made through texture
            // coordinates and not by the producer.
            texture.setDefaultBufferSize(renderer.sourceWidth, renderer.sourceHeight);
            final AtomicBoolean frameAvailable = new AtomicBoolean(false);
            // The listener only raises a flag. updateTexImage has to run on the thread that owns
            // this EGL context, so the loop performs the update itself.
            texture.setOnFrameAvailableListener(updated -> frameAvailable.set(true));
            input = new Surface(texture);
            renderer.inputSurface = input;
            // The quad covers the output; its texture coordinates select the crop rectangle of the source, whose
            // rows run bottom-up in texture space.
            float u0 = (float) renderer.cropX / renderer.sourceWidth;
            // Example: a 1080x2400 source with a crop at x 270, y 240, size 540x1200 gives u0 0.25
            // and u1 0.75. It gives v0 = 1 - 1440/2400 = 0.4 and v1 = 1 - 240/2400 = 0.9.
            float u1 = (float) (renderer.cropX + renderer.cropWidth) / renderer.sourceWidth;
            float v0 = 1f - (float) (renderer.cropY + renderer.cropHeight) / renderer.sourceHeight;
            float v1 = 1f - (float) renderer.cropY / renderer.sourceHeight;
            // Four vertices drawn as a triangle strip, each given as x, y, z, w: bottom-left,
            // bottom-right, top-left, top-right, in the same order as texCoords.
            FloatBuffer positions = floats(-1f, -1f, 0f, 1f, 1f, -1f, 0f, 1f, -1f, 1f, 0f, 1f, 1f, 1f, 0f, 1f);
            FloatBuffer texCoords = floats(u0, v0, 0f, 1f, u1, v0, 0f, 1f, u0, v1, 0f, 1f, u1, v1, 0f, 1f);
            int positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
            int texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
            int matrixHandle = GLES20.glGetUniformLocation(program, "uTexMatrix");
            // Refilled from getTransformMatrix on every frame; the identity matrix is only its
            // starting value.
            float[] matrix = new float[16];
            android.opengl.Matrix.setIdentityM(matrix, 0);
            // Marked active, with the latch released, only after setup succeeds. Whoever waits on
            // the latch therefore finds either a published input surface or a renderError.
            renderer.setActive(true);
            renderer.readyLatch.countDown();
            while (renderer.running.get()) {
                // Polls every 5 ms, so a new frame waits at most about that long. Several frames
                // that arrive between polls collapse into one, because updateTexImage latches the
                // newest image.
                if (!frameAvailable.getAndSet(false)) {
                    Thread.sleep(5L);
                    continue;
                }
                texture.updateTexImage();
                texture.getTransformMatrix(matrix);
                long presentationNanos;
                // The lock order is stateLock then timerLock; any other code that takes both has
                // to use the same order or risk deadlock.
                synchronized (renderer.stateLock) {
                    synchronized (renderer.timerLock) {
                        // A paused frame is taken from the texture and dropped.
                        if (renderer.activeSegmentStartNanos == 0L) {
                            continue;
                        }
                        // Presentation time is the accumulated active time plus the time since the
                        // current segment began, so paused spans leave no gap. For example, 3 s
                        // active before a pause and 0.5 s into the new segment gives 3.5 s. A time
                        // not later than the previous frame becomes lastFrameNanos + 1, which
                        // keeps timestamps strictly increasing.
                        presentationNanos = renderer.activeNanos + (System.nanoTime() - renderer.activeSegmentStartNanos);
                        if (presentationNanos <= renderer.lastFrameNanos) {
                            presentationNanos = renderer.lastFrameNanos + 1L;
                        }
                        renderer.lastFrameNanos = presentationNanos;
                    }
                }
                // The viewport covers the whole output, so the quad stretches the crop rectangle
                // onto it.
                GLES20.glViewport(0, 0, renderer.outputWidth, renderer.outputHeight);
                GLES20.glUseProgram(program);
                GLES20.glEnableVertexAttribArray(positionHandle);
                GLES20.glVertexAttribPointer(positionHandle, 4, GLES20.GL_FLOAT, false, 0, positions);
                GLES20.glEnableVertexAttribArray(texCoordHandle);
                GLES20.glVertexAttribPointer(texCoordHandle, 4, GLES20.GL_FLOAT, false, 0, texCoords);
                GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                // The timestamp is set before the swap, because the swap submits the frame
                // carrying that timestamp.
                EGLExt.eglPresentationTimeANDROID(display, surface, presentationNanos);
                EGL14.eglSwapBuffers(display, surface);
            }
        } catch (Throwable error) {
            // Throwable is caught, so errors as well as exceptions reach renderError, including an
            // interrupt during the sleep. A second countDown after setup has no further effect.
            renderer.renderError = error;
            renderer.readyLatch.countDown();
        } finally {
            // The input surface is unpublished before it is released. EGL is detached before its
            // surface and context are destroyed and the display is terminated.
            renderer.inputSurface = null;
            if (input != null) {
                input.release();
            }
            if (texture != null) {
                texture.release();
            }
            if (display != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (surface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(display, surface);
                }
                if (context != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(display, context);
                }
                EGL14.eglReleaseThread();
                EGL14.eglTerminate(display);
            }
        }
    }

    private static FloatBuffer floats(float... values) {
        // A direct buffer in native byte order, because glVertexAttribPointer reads client memory.
        // The position is reset to 0 so GL starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
