package app.proxy;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.util.Size;
import android.view.*;
import app.audio.MultiChannelHandler;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import pigeon.*;

@RunWith(RobolectricTestRunner.class)
public class CameraPluginPiecesTest {
    static final String TAG = "ProxyApiRegistrar";

    static CameraPlatformState state() {
        return new CameraPlatformState(new P2.f_2() {}, RuntimeEnvironment.getApplication(), null);
    }

    static List<String> logs(String tag) { return ShadowLog.getLogsForTag(tag).stream().map(i -> i.msg).toList(); }

    // Robolectric's activities have no display of their own.
    public static class Shown extends Activity {
        public Display getDisplay() { return ShadowDisplay.getDefaultDisplay(); }
    }

    @Test
    public void platformStateAndErrorLog() {
        var s = state();
        P2.m_2 r = s.getRegistrar();
        assertTrue(r == s.getRegistrar() && ((ApiRegistrar) r).state == s);
        assertTrue(s.getDisplay() == null && s.getLifecycleOwner() == null);
        var e = new ApiCallError();
        e.code = "c"; e.errorMessage = "m"; e.details = "d";
        s.runOnUi(new ProxyErrorLogger() { public void run() { logError("f", e); } });
        assertTrue(logs(TAG).isEmpty()); // posted
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ProxyErrorLogger.logError("g", new IllegalStateException("x"));
        assertEquals(List.of("c: Error returned from calling f: m Details: d",
                "IllegalStateException: Error returned from calling g: x"), logs(TAG));
        var ac = Robolectric.buildActivity(Shown.class).setup();
        s.context = ac.get();
        assertSame(ShadowDisplay.getDefaultDisplay(), s.getDisplay());
        assertTrue(s.getLifecycleOwner() instanceof ActivityLifecycleWrapper);
        ac.destroy();
        assertNull(s.getDisplay());
    }

    @Test
    public void previewSurfaces() {
        Object[] got = new Object[2];
        var p = new io.flutter.view.TextureRegistry.SurfaceProducer() {
            public void setCallback(io.flutter.view.p_2 c) { got[0] = c; }
            public void setSize(int w, int h) { got[1] = new Size(w, h); }
            public Surface getForcedNewSurface() { return new Surface(new SurfaceTexture(false)); }
        };
        var api = new ErrorReportingApi();
        api.registrar = new ApiRegistrar(state());
        for (int code = 0; code < 6; code++) {
            var req = new E.O0_2();
            req.b = new Size(640, 480);
            new CapturedCallback(new S.a_2(), p, api).b(req);
            var result = new E.k_2();
            result.a = code;
            req.resultListener.accept(result);
            assertTrue(req.b.equals(got[1]) && ((MultiplexCallback) got[0]).payload == req && !req.surface.isValid());
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("2: Provided surface could not be used by the camera.",
                "5: Attempt to provide a surface resulted with unrecognizable code."), logs(TAG));
        var fresh = new E.O0_2();
        new MultiplexCallback(fresh, 5).s();
        assertTrue(fresh.willNotProvide && fresh.k.future.isDone());
        int[] released = {0};
        SurfaceTexture t = new SurfaceTexture(false) { public void release() { released[0]++; } };
        var owner = new V.d_2();
        owner.t = 2;
        new SurfaceReleaseCallback(owner, t, new Surface(t)).accept(null);
        assertTrue(released[0] == 1 && owner.t == 1 && owner.aCalls == 1);
        K.C_2 cam = new K.C_2();
        assertEquals(List.of(cam), new SingletonListTransformer(cam).a(List.of()));
    }

    @Test
    public void pigeonRemoval() {
        InstanceManager im = new InstanceManager(), failing = new InstanceManager() {
            public Object remove(Long id, RemovalCallback c) { throw new ChannelError("c", "m", "d"); }
        };
        im.instances.put(5L, "x");
        List<Object> replies = new ArrayList<>();
        for (var r : List.of(new ProxyApiRegistrar(im), new ProxyApiRegistrar(failing))) {
            new MultiChannelHandler(new InstanceManagerApi(r), 0).handleMessage(List.of(5L), replies::add);
        }
        assertTrue(im.instances.isEmpty());
        assertEquals(Arrays.asList(Collections.singletonList(null), List.of("c", "m", "d")), replies.subList(0, 2));
        var h = new MultiChannelHandler(new ReferenceRemoval(7), 0);
        for (Object reply : List.of(replies.get(0), replies.get(1), "not a list")) h.onReply(reply);
        assertEquals(Collections.nCopies(2, "Failed to remove Dart strong reference with identifier: 7"),
                logs("PigeonProxyApiRegistrar"));
    }

    @Test
    public void futureCallbacksAndStream() {
        E.L_2 focus = new E.L_2();
        Object[] in = {null, focus, null, 7}, out = {null, focus, null, 7L};
        for (int k = 0; k < 4; k++) {
            List<Object> seen = new ArrayList<>();
            ResultCallback rec = new ResultCallback() {
                public void success(Object v) { seen.add(v); }
                public void failure(Throwable t) { seen.add(t.getClass()); }
            };
            var mc = new MultiplexCallback(rec, k);
            mc.e(in[k]);
            mc.d(new RuntimeException());
            mc.d(new E.n());
            // A cancelled operation gives null, except for kind 2.
            assertEquals(Arrays.asList(out[k], RuntimeException.class, k == 2 ? E.n.class : null), seen);
        }
        Z2.x_2 holder = new Z2.x_2();
        S.a_2 a = holder.a = new S.a_2();
        P2.g_2 sink = new P2.g_2() {};
        var h = new MultiplexCallback(holder, 0);
        h.L(sink);
        var q = (MultiplexCallback) a.q;
        assertTrue(q.kind == 17 && q.payload == sink && a.l0Calls == 1);
        h.onCancel();
        assertTrue(a.q == null && a.l0Calls == 2);
    }
}
