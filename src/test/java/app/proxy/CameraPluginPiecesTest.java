/*
 * Exercises camera plugin pieces under Robolectric. It covers CameraPlatformState's display and
 * lifecycle lookup, ProxyErrorLogger messages under the ProxyApiRegistrar tag, surface handling by
 * CapturedCallback, MultiplexCallback and SurfaceReleaseCallback, instance removal through
 * InstanceManagerApi and MultiChannelHandler, and MultiplexCallback's forwarding of results.
 * Anonymous subclasses record what they are called with into arrays and lists, and ShadowLog
 * supplies the logged messages in order.
 */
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
        // Built on the application context, so display and lifecycle owner are null until an
        // Activity is set as context.
        return new CameraPlatformState(new P2.f_2() {}, RuntimeEnvironment.getApplication(), null);
    }

    static List<String> logs(String tag) { return ShadowLog.getLogsForTag(tag).stream().map(i -> i.msg).toList(); }

    // Robolectric's activities have no display of their own.
    public static class Shown extends Activity {
        /**
         * CameraPlatformState.getDisplay reads the activity's display, so this override gives it
         * one to return.
         */
        public Display getDisplay() { return ShadowDisplay.getDefaultDisplay(); }
    }

    @Test
    public void platformStateAndErrorLog() {
        var s = state();
        assertTrue(s.getDisplay() == null && s.getLifecycleOwner() == null);
        var e = new ApiCallError();
        e.code = "c"; e.errorMessage = "m"; e.details = "d";
        s.runOnUi(new ProxyErrorLogger() { public void run() { logError("f", e); } });
        assertTrue(logs(TAG).isEmpty()); // posted
        // runOnUi posted the logger, so it only runs when the main looper is idled. The format is
        // "code: Error returned from calling method: message Details: details". A plain Throwable
        // puts its simple class name where the code goes and has no details part.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ProxyErrorLogger.logError("g", new IllegalStateException("x"));
        assertEquals(List.of("c: Error returned from calling f: m Details: d",
                "IllegalStateException: Error returned from calling g: x"), logs(TAG));
        var ac = Robolectric.buildActivity(Shown.class).setup();
        s.context = ac.get();
        assertSame(ShadowDisplay.getDefaultDisplay(), s.getDisplay());
        assertTrue(s.getLifecycleOwner() instanceof ActivityLifecycleWrapper);
        // Once the activity is destroyed, getDisplay gives null even though context still points
        // at it.
        ac.destroy();
        assertNull(s.getDisplay());
    }

    @Test
    public void previewSurfaces() {
        // got[0] receives the callback and got[1] the size that the producer is given.
        Object[] got = new Object[2];
        var p = new io.flutter.view.TextureRegistry.SurfaceProducer() {
            public void setCallback(io.flutter.view.p_2 c) { got[0] = c; }
            public void setSize(int w, int h) { got[1] = new Size(w, h); }
            public Surface getForcedNewSurface() { return new Surface(new SurfaceTexture(false)); }
        };
        var api = new ErrorReportingApi();
        api.registrar = new ApiRegistrar(state());
        // Code 1 logs nothing, 2 logs the unusable-surface message and 5 the unrecognizable-code
        // message. Every round also checks the producer size, that the callback carries the
        // request, that the surface is released, and that the executor is shut down.
        for (int code : new int[] {1, 2, 5}) {
            Object[] given = new Object[3];
            var req = new E.O0_2() {
                public void a(Surface surface, java.util.concurrent.Executor e, A0.a_2 l) { given[0] = surface; given[1] = l; given[2] = e; }
            };
            req.b = new Size(640, 480);
            // b hands the request a surface from getForcedNewSurface, an executor and a result
            // listener, all captured in given.
            new CapturedCallback(new S.a_2(), p, api).b(req);
            var result = new E.k_2();
            result.a = code;
            ((A0.a_2) given[1]).accept(result);
            assertTrue(req.b.equals(got[1]) && ((MultiplexCallback) got[0]).payload == req && !((Surface) given[0]).isValid());
            assertTrue(((java.util.concurrent.ExecutorService) given[2]).isShutdown()); // its thread ends
        }
        // The two error messages are posted to the main looper, so it is idled before reading the
        // log.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("2: Provided surface could not be used by the camera.",
                "5: Attempt to provide a surface resulted with unrecognizable code."), logs(TAG));
        List<String> calls = new ArrayList<>();
        var fresh = new E.O0_2() { public boolean c() { return calls.add("c"); } };
        new MultiplexCallback(fresh, 5).s();
        assertTrue(calls.equals(List.of("c")) && fresh.k.future.isDone());
        SurfaceTexture t = new SurfaceTexture(false) { public void release() { calls.add("release"); } };
        var owner = new V.d_2() { public void a() { calls.add("a" + this.t); } };
        owner.t = 2;
        // Accepting releases the texture first, then calls the owner's a(). By then t has gone
        // from 2 to 1, hence "a1".
        new SurfaceReleaseCallback(owner, t, new Surface(t)).accept(null);
        assertEquals(List.of("c", "release", "a1"), calls);
    }

    @Test
    public void pigeonRemoval() {
        InstanceManager im = new InstanceManager(), failing = new InstanceManager() {
            // Throwing a ChannelError from remove drives the handler's error reply.
            public Object remove(Long id, RemovalCallback c) { throw new ChannelError("c", "m", "d"); }
        };
        im.instances.put(5L, "x");
        List<Object> replies = new ArrayList<>();
        for (var r : List.of(new ProxyApiRegistrar(im), new ProxyApiRegistrar(failing))) {
            // The message [5L] removes instance 5. Success replies with a list holding null; the
            // error replies with [code, message, details].
            new MultiChannelHandler(new InstanceManagerApi(r), 0).handleMessage(List.of(5L), replies::add);
        }
        assertTrue(im.instances.isEmpty());
        assertEquals(Arrays.asList(Collections.singletonList(null), List.of("c", "m", "d")), replies.subList(0, 2));
        var h = new MultiChannelHandler(new ReferenceRemoval(7), 0);
        // The success reply logs nothing. The error list and the non-list reply each log the
        // failure, two messages in all.
        for (Object reply : List.of(replies.get(0), replies.get(1), "not a list")) h.onReply(reply);
        assertEquals(Collections.nCopies(2, "Failed to remove Dart strong reference with identifier: 7"),
                logs("PigeonProxyApiRegistrar"));
    }

    @Test
    public void futureCallbacksAndStream() {
        E.L_2 focus = new E.L_2();
        // Kind 3 turns the Integer 7 into the Long 7L; the other kinds pass the value through
        // unchanged.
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
        int[] l0 = {0};
        S.a_2 a = holder.a = new S.a_2() { public void l0() { l0[0]++; } };
        P2.g_2 sink = new P2.g_2() {};
        // For kind 0, L(sink) stores a new kind-17 MultiplexCallback carrying the sink in
        // holder.a.q and calls l0 once. onCancel clears q and calls l0 again.
        var h = new MultiplexCallback(holder, 0);
        h.L(sink);
        var q = (MultiplexCallback) a.q;
        assertTrue(q.kind == 17 && q.payload == sink && l0[0] == 1);
        h.onCancel();
        assertTrue(a.q == null && l0[0] == 2);
    }
}
