/*
 * Holds the crop geometry, encoder surface and output size for a renderer that runs on its own
 * thread, plus start and stop control and an active-time accumulator. start launches the render
 * thread through TaskRunnable, waits up to 5 s on readyLatch and then checks renderError. The
 * render thread therefore has to count the latch down, and record any startup failure in
 * renderError before doing so. stop clears running and waits briefly for the thread. The static
 * helpers compile and link a GLES 2.0 program that samples an external OES texture through a
 * texture matrix.
 */
package app.audio;

import android.opengl.GLES20;
import android.view.Surface;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import tasks.TaskRunnable;

public final class ScreenCropRenderer {

    public final int sourceWidth;

    public final int sourceHeight;

    public final int cropX;

    public final int cropY;

    public final int cropWidth;

    public final int cropHeight;

    public final Surface encoderSurface;

    public final int outputWidth;

    public final int outputHeight;

    /**
     * start waits on this. If no count-down arrives within 5 s, start stops the renderer and
     * throws.
     */
    public final CountDownLatch readyLatch = new CountDownLatch(1);

    public final Object stateLock;

    public final Object timerLock;

    public long lastFrameNanos;

    /**
     * Zero means no active segment is open; otherwise it holds the nanoTime at which the current
     * segment began.
     */
    public long activeSegmentStartNanos;

    /**
     * Holds the sum of closed active segments only. An open segment is added when setActive(false)
     * closes it.
     */
    public long activeNanos;

    public volatile Surface inputSurface;

    public Thread renderThread;

    /**
     * Read by start after the latch, so a failure stored before the count-down turns into an
     * exception from start.
     */
    public volatile Throwable renderError;

    public final AtomicBoolean running = new AtomicBoolean(true);

    /**
     * Opens a segment on true if none is open, and on false closes an open one and adds its
     * length. Repeated calls with the same value change nothing. Example: true at 100 ns and false
     * at 350 ns add 250 to activeNanos. The locks are always taken stateLock first, then
     * timerLock.
     */
    public final void setActive(final boolean active) {
        synchronized (this.stateLock) {
            synchronized (this.timerLock) {
                final long nanoTime = System.nanoTime();
                if (active && this.activeSegmentStartNanos == 0L) {
                    this.activeSegmentStartNanos = nanoTime;
                }
                if (!active) {
                    final long activeSegmentStartNanos = this.activeSegmentStartNanos;
                    if (activeSegmentStartNanos != 0L) {
                        this.activeNanos += nanoTime - activeSegmentStartNanos;
                        this.activeSegmentStartNanos = 0L;
                    }
                }
            }
        }
    }


    public final void start() throws InterruptedException {
        final Thread renderThread = new Thread(new TaskRunnable(this, 2), "screen-crop-renderer");
        renderThread.start();
        this.renderThread = renderThread;
        // On timeout the renderer is stopped before the throw, so a stalled thread is told to end
        // rather than left running.
        if (!this.readyLatch.await(5L, TimeUnit.SECONDS)) {
            this.stop();
            throw new IllegalStateException("录屏裁剪渲染器启动超时");
        }
        // Even after a timely count-down, a stored render error fails start, with the error
        // attached as the cause.
        final Throwable renderError = this.renderError;
        if (renderError != null) {
            throw new IllegalStateException("录屏裁剪渲染器启动失败", renderError);
        }
    }

    public final void stop() {
        try {
            this.running.set(false);
            final Thread renderThread = this.renderThread;
            if (renderThread != null) {
                // Waits at most 2 s; the reference is cleared even if the thread is still running.
                renderThread.join(2000L);
            }
            this.renderThread = null;
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the shader handle when GL_COMPILE_STATUS is nonzero and otherwise throws with the GL
     * info log. Like every GLES call, it needs a current GL context on the calling thread.
     */
    public static int compileShader(final String key, final int type) {
        final int glCreateShader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(glCreateShader, key);
        GLES20.glCompileShader(glCreateShader);
        final int[] array = new int[1];
        GLES20.glGetShaderiv(glCreateShader, GLES20.GL_COMPILE_STATUS, array, 0);
        if (array[0] != 0) {
            return glCreateShader;
        }
        throw new IllegalStateException("OpenGL 裁剪着色器编译失败：" + GLES20.glGetShaderInfoLog(glCreateShader));
    }


    public ScreenCropRenderer(final int sourceWidth, final int sourceHeight, final int cropX, final int cropY, final int cropWidth, final int cropHeight, final Surface encoderSurface, final int outputWidth, final int outputHeight) {
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.encoderSurface = encoderSurface;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.timerLock = new Object();
        this.stateLock = new Object();
    }

    /**
     * The vertex shader passes positions through and transforms texture coordinates by uTexMatrix,
     * and the fragment shader samples a samplerExternalOES. After a successful link the shader
     * objects are deleted, which GL allows because the program keeps them attached. A link failure
     * throws with the program's info log.
     */
    public static int createProgram() {
        final int compileShader = compileShader("attribute vec4 aPosition;\nattribute vec4 aTexCoord;\nuniform mat4 uTexMatrix;\nvarying vec2 vTexCoord;\nvoid main() {\n    gl_Position = aPosition;\n    vTexCoord = (uTexMatrix * aTexCoord).xy;\n}", GLES20.GL_VERTEX_SHADER);
        final int compileShader2 = compileShader("#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nuniform samplerExternalOES uTexture;\nvarying vec2 vTexCoord;\nvoid main() {\n    gl_FragColor = texture2D(uTexture, vTexCoord);\n}", GLES20.GL_FRAGMENT_SHADER);
        final int glCreateProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(glCreateProgram, compileShader);
        GLES20.glAttachShader(glCreateProgram, compileShader2);
        GLES20.glLinkProgram(glCreateProgram);
        final int[] array = { 0 };
        GLES20.glGetProgramiv(glCreateProgram, GLES20.GL_LINK_STATUS, array, 0);
        if (array[0] != 0) {
            GLES20.glDeleteShader(compileShader);
            GLES20.glDeleteShader(compileShader2);
            return glCreateProgram;
        }
        throw new IllegalStateException("OpenGL 裁剪程序链接失败：" + GLES20.glGetProgramInfoLog(glCreateProgram));
    }
}
