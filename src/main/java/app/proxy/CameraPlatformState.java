/*
 * Holds the shared state of the camera proxy layer: the binary messenger, the current context and
 * the renderer, plus a proxy registry built over the messenger at construction. The registrar is
 * created on first request and then cached. Display and lifecycle owner are worked out from the
 * context on every call, and are null when it is not a usable Activity or owner. The helper
 * factories each return a new object bound to this state, and runOnUi sends work to the main
 * thread.
 */
package app.proxy;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;

import kotlin.jvm.internal.Intrinsics;

public final class CameraPlatformState {
    public S.a_2 stateHolder;
    public ApiRegistrar registrar;
    public boolean ready;
    public Context context;
    public final P2.f_2 binaryMessenger;
    public C2.d_2 eventHandler;
    public final Q0.s_2 flags;
    public final ProxyRegistry proxyRegistry;
    public final io.flutter.embedding.engine.renderer.j_2 renderer;

    /**
     * Builds the registrar on the first call and returns that same instance on later calls;
     * checkNotNull only guards the non-null return type.
     */
    public final P2.m_2 getRegistrar() {
        if (this.registrar == null) {
            this.registrar = new ApiRegistrar(this);
        }

        ApiRegistrar existing = this.registrar;
        Intrinsics.checkNotNull(existing);
        return existing;
    }

    public final Display getDisplay() {
        Object candidate = this.context;
        Activity activity;
        if (candidate instanceof Activity) {
            activity = (Activity) candidate;
        } else {
            activity = null;
        }

        // A context that is not an Activity, including a null one, or a destroyed Activity yields
        // null. API 30 and above read the display from the Activity; older versions use the
        // WindowManager default display.
        if (activity != null && !activity.isDestroyed()) {
            final Display display;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                display = activity.getDisplay();
            } else {
                display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            }
            return display;
        } else {
            return null;
        }
    }

    public final androidx.lifecycle.r_2 getLifecycleOwner() {
        androidx.lifecycle.r_2 owner;
        Object context = this.context;
        // The lifecycle-owner check runs first, so an Activity that already implements r_2 is
        // returned as is and only other Activities get wrapped.
        if (context instanceof androidx.lifecycle.r_2) {
            owner = (androidx.lifecycle.r_2) context;
        } else if (context instanceof Activity) {
            owner = new ActivityLifecycleWrapper((Activity) context);
        } else {
            owner = null;
        }

        return owner;
    }

    /**
     * This and the next five factories all return a fresh RecordingCallback over this state; none
     * of them caches its result.
     */
    public final RecordingCallback createPermissionHandler() {
        return new RecordingCallback(this);
    }

    public final RecordingCallback createCameraHelper() {
        return new RecordingCallback(this);
    }

    public final RecordingCallback createSensorHelper() {
        return new RecordingCallback(this);
    }

    public final RecordingCallback createPermissionRequester() {
        return new RecordingCallback(this);
    }

    public final RecordingCallback createSurfaceHelper() {
        return new RecordingCallback(this);
    }

    public final RecordingCallback createDisplayHelper() {
        return new RecordingCallback(this);
    }

    public final LifecycleHelper createLifecycleHelper() {
        return new LifecycleHelper(this);
    }

    public final void runOnUi(ProxyErrorLogger runnable) {
        final Context context = this.context;
        // runOnUiThread runs the task at once when already on the UI thread, while the Handler
        // branch always queues it on the main looper.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }

    }

    /**
     * Only the messenger is null-checked; a null context is allowed and sends getDisplay,
     * getLifecycleOwner and runOnUi to their fallback branches. The registry's callback is kind 4
     * and wraps a MessengerApi over the same messenger.
     */
    public CameraPlatformState(final P2.f_2 binaryMessenger, final Context context, final io.flutter.embedding.engine.renderer.j_2 renderer) {
        Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        this.binaryMessenger = binaryMessenger;
        MessengerApi messengerApi = new MessengerApi(binaryMessenger);
        MultiplexCallback callback = new MultiplexCallback(messengerApi, 4);
        this.proxyRegistry = new ProxyRegistry(callback);
        Q0.s_2 flag = new Q0.s_2();
        flag.a = false;
        this.flags = flag;
        this.context = context;
        this.renderer = renderer;
    }
}
