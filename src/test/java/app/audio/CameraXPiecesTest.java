/*
 * Tests CameraX-style pieces through the dispatch classes AudioCaptureTask, MultiChannelHandler,
 * MultiplexCallback, CapturedCallback and TaskRunnable. Each is built from a target object and an
 * integer kind that selects the behaviour. Tests wire up real Robolectric objects (a handler on
 * the main looper, StatFs, the media codec list) or anonymous subclasses that record calls, run
 * one dispatch, then check fields, completed futures and log output. A direct executor keeps
 * callbacks on the test thread, so results can be checked as soon as each call returns.
 */
package app.audio;

import static android.hardware.camera2.CameraCharacteristics.*;
import static org.junit.Assert.*;

import android.media.*;
import android.os.*;
import android.util.*;
import app.proxy.*;
import camera.*;
import capture.*;
import concurrent.FutureCompleter;
import java.io.File;
import java.util.*;
import java.util.concurrent.*;
import kotlin.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import video.capabilities.*;

@RunWith(RobolectricTestRunner.class)
public class CameraXPiecesTest {
    /**
     * Runs each task inline, so completions and callbacks have already happened when the call
     * returns.
     */
    static final Executor DIRECT = Runnable::run;

    /**
     * Runs the AudioCaptureTask of kind k on target t with argument a and returns its result.
     */
    static Object task(Object t, Object a, int k) { return new AudioCaptureTask(t, a, k).invoke(); }

    /**
     * Hands the completer to the MultiChannelHandler of kind k and returns what complete gives
     * back.
     */
    static Object complete(Object t, int k, FutureCompleter c) { return new MultiChannelHandler(t, k).complete(c); }

    /**
     * Wraps a stream use-case value in an output config, the form the kind 4 task checks against
     * the camera's list.
     */
    static impl.CameraStream stream(long useCase) { return new impl.CameraStream(new impl.OutputConfig(useCase)); }

    /**
     * The camera records itself on release before deferring to the base release, so the test can
     * see which cameras were released and finish them one at a time.
     */
    static CameraInternal camera(List<Object> released) {
        return new CameraInternal() {
            public com.google.common.util.concurrent.ListenableFuture<Object> release() {
                released.add(this);
                return super.release();
            }
        };
    }

    @Test
    public void shutdown() {
        var store = new CameraStore();
        List<Object> released = new ArrayList<>();
        CameraInternal a = camera(released), b = camera(released);
        store.cameras.put("0", a); store.cameras.put("1", b);
        boolean[] off = {false};
        var rm = new RotationMonitor(new android.view.OrientationEventListener(RuntimeEnvironment.getApplication()) {
            public void onOrientationChanged(int o) {}
            public void disable() { off[0] = true; }
        });
        rm.listeners.put("l", "x"); rm.lastRotation = 90;
        Lazy<Object> lazy = LazyKt.lazy(() -> rm), unused = LazyKt.lazy(() -> { throw new AssertionError(); });
        // Forces the lazy so that shutdown finds a rotation monitor already created and stops it.
        lazy.getValue();
        var s = new CameraSession(Executors.newSingleThreadExecutor(), lazy, store, DIRECT);
        FutureCompleter c1 = new FutureCompleter(), c2 = new FutureCompleter(), c3 = new FutureCompleter();
        complete(s, 1, c1);
        // A second completion on the same session does not release the cameras again, as the count
        // of two releases shows.
        complete(s, 1, c2);
        assertTrue(s.scheduler.isShutdown() && off[0] && rm.listeners.isEmpty() && rm.lastRotation == -1);
        assertTrue(store.cameras.isEmpty() && released.size() == 2 && released.containsAll(List.of(a, b)));
        a.releaseFuture.set(null);
        // Neither completer finishes while one camera release is still outstanding.
        assertFalse(c1.future.isDone() || c2.future.isDone());
        b.releaseFuture.set(null);
        // Once both releases finish, both completers are done and the store drops its deinit
        // future.
        assertTrue(c1.future.isDone() && c2.future.isDone() && store.deinitFuture == null);
        // The store is now empty, so this shutdown completes at once and never forces its lazy,
        // which would throw.
        complete(new CameraSession(s.scheduler, unused, store, DIRECT), 1, c3);
        assertTrue(c3.future.isDone() && !unused.isInitialized());
    }

    @Test
    public void resolversImagesAndFlash() throws Exception {
        var c = new FutureCompleter();
        var sr = new surface.SettableResult();
        var out = new surface.SurfaceOutputHandle();
        // Kinds 21 and 0 store the completer on their targets, while kind 6 completes it with the
        // fetched value.
        complete(sr, 21, c);
        complete(out, 0, c);
        complete(new fetch.FetchOperation("op", () -> 42), 6, c);
        // get waits up to five seconds in case the fetch completes on another thread.
        assertTrue(sr.completer == c && out.closeCompleter == c && c.future.get(5, TimeUnit.SECONDS).equals(42));
        List<Object> handed = new ArrayList<>();
        var relay = new ImageReaderRelay() { public void dispatchImage(ImageReaderSource r) { handed.add(r); } };
        ImageReaderSource none = () -> null;
        // Kind 2 dispatches the source itself to the relay and counts one pending image, even
        // though this source yields null.
        new MultiChannelHandler(relay, 2).onImageAvailable(none);
        assertTrue(relay.pendingImageCount == 1 && handed.get(0) == none);
        var node = new common.AnalyzerBridge() {
            public void onImageAcquired(Object image) { handed.add(image); }
            public void onCaptureFailed(imagerequest.CaptureFailure failure) { handed.add(failure); }
        };
        var h = new MultiChannelHandler(node, 0);
        node.currentRequest = new imagerequest.PendingCapture(3);
        // An image goes to onImageAcquired; a null image becomes a capture failure for the current
        // request.
        h.onImageAvailable(() -> "img");
        h.onImageAvailable(none);
        var failure = (imagerequest.CaptureFailure) handed.get(2);
        // The failure carries request id 3 from the PendingCapture and error code 2.
        assertTrue("img".equals(handed.get(1)) && failure.requestId == 3 && failure.exception.code == 2);
        var f = new flash.ScreenFlashController();
        int[] n = {0};
        f.pendingListener = () -> n[0]++;
        // With a listener pending, applyFlash invokes it once and logs nothing.
        new MultiChannelHandler(f, 0).applyFlash();
        assertTrue(n[0] == 1 && ShadowLog.getLogsForTag("ScreenFlashWrapper").isEmpty());
        f.pendingListener = null; // only a warning
        new MultiChannelHandler(f, 0).applyFlash();
        assertEquals(1, ShadowLog.getLogsForTag("ScreenFlashWrapper").size());
    }

    @Test
    public void fpsUseCasesAndMuxerTrack() {
        var m = new cameradata.CameraMetadata();
        var h = new session.CameraMetadataHolder(m);
        // With no metadata, kind 5 yields null, and kind 4 over an empty stream list yields false.
        assertTrue(task(m, null, 5) == null && task(h, List.of(), 4).equals(false));
        m.values.put(CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES,
                new Range[] {new Range<>(30, 30), new Range<>(15000, 30000), new Range<>(5, 60), new Range<>(20, 30)});
        // The expected (15, 30) is the 15000 to 30000 entry divided by 1000; it is picked over the
        // other three ranges.
        assertEquals(new Range<>(15, 30), task(m, null, 5));
        // The camera lists use cases 1 and 3, so streams 1 and 3 pass and a set that includes 2
        // fails.
        m.values.put(SCALER_AVAILABLE_STREAM_USE_CASES, new long[] {1, 3});
        assertEquals(List.of(true, false), List.of(task(h, List.of(stream(1), stream(3)), 4),
                task(h, List.of(stream(1), stream(2)), 4)));
        var w = new StreamConfig();
        var sc = new SessionConfig(w);
        var rh = new recorder.RecorderHolder(sc);
        var f = new MediaFormat();
        // With a capture-rate entry kind 3 returns 0; a format without one returns 1.
        f.setFloat("capture-rate", 30f);
        assertEquals(List.of(0, 1), List.of(task(rh, f, 3), task(rh, new MediaFormat(), 3)));
        var t = w.metadata.get(0);
        // The rate is written as one metadata entry under com.android.capture.fps, and the queue
        // holds two pending items after the two calls.
        assertTrue(w.metadata.size() == 1 && t.key.equals("com.android.capture.fps") && w.queue.pending.size() == 2);
        assertArrayEquals(new byte[] {0x41, (byte) 0xF0, 0, 0}, t.value);
        sc.released = true;
        // Once the session config is released, the same call throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> task(rh, f, 3));
    }

    /**
     * Registers a shadow encoder for the MIME type with one profile level, sizes up to 1280x720
     * and one color format.
     */
    static void encoder(String mime, int profile, int level) {
        var lv = new MediaCodecInfo.CodecProfileLevel();
        lv.profile = profile; lv.level = level;
        var fmt = MediaFormat.createVideoFormat(mime, 1280, 720);
        fmt.setString("size-range", "16x16-1280x720");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(mime).setIsEncoder(true).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(fmt).setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {lv}).setColorFormats(new int[] {21})
                        .build()).build());
    }

    /**
     * Runs the kind 2 query with a camera that reports a single dynamic range and three
     * resolutions: 4096x2160, 1280x720 and 720x480.
     */
    static ProfileResult profiles(String mime, core.DynamicRangeKey range) {
        var info = new impl.CameraInfo() {
            public Set<core.DynamicRangeKey> getSupportedDynamicRanges() { return Set.of(range); }
            public List<Size> getSupportedResolutions(int format) {
                return List.of(new Size(4096, 2160), new Size(1280, 720), new Size(720, 480));
            }
        };
        return (ProfileResult) task(null, new ProfileQuery(mime, info), 2);
    }

    @Test
    public void encoderProfilesFromTheShippedTable() {
        encoder("video/hevc", MediaCodecInfo.CodecProfileLevel.HEVCProfileMain, MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel51);
        encoder("video/avc", MediaCodecInfo.CodecProfileLevel.AVCProfileHigh, MediaCodecInfo.CodecProfileLevel.AVCLevel52);
        // HEVC with SDR maps size candidates 2 and 3 to the camera's 1280x720 and 720x480.
        var r = profiles("video/hevc", core.DynamicRangeKey.SDR);
        var q = SizeCandidate.ALL; // the encoder refuses 4K; the camera has no 1080p
        assertEquals(Map.of(q.get(2), new Size(1280, 720), q.get(3), new Size(720, 480)), r.sizes);
        assertEquals(Set.of(core.DynamicRangeKey.SDR), r.dynamicRanges);
        r = profiles("video/avc", core.DynamicRangeKey.HLG_10_BIT); // H.264 has no HDR profile
        // Both the size map and the range set come back empty.
        assertTrue(r.sizes.isEmpty() && r.dynamicRanges.isEmpty());
    }

    @Test
    public void runnables() {
        List<Object> got = new ArrayList<>();
        var cb = new executor.OneShotCallback("v", got::add);
        var handler = new Handler(Looper.getMainLooper());
        handler.post(cb);
        // Kind 2 on the timeout removes the posted callback from the handler and clears its
        // pending value.
        new TaskRunnable(new timeout.CallbackTimeout(cb, handler), 2).run();
        assertTrue(!handler.hasCallbacks(cb) && cb.pendingValue.get() == null);
        var ex = new executor.QueuedTaskExecutor();
        var drain = new TaskRunnable(ex, 4);
        // Four tasks: one records, one throws, one records and interrupts its thread, one records
        // the interrupt flag.
        ex.queue.add(() -> got.add(1));
        ex.queue.add(() -> { throw new RuntimeException(); });
        ex.queue.add(() -> { got.add(3); Thread.currentThread().interrupt(); });
        ex.queue.add(() -> got.add(Thread.currentThread().isInterrupted()));
        // The drain runs all four in order, survives the RuntimeException, and clears the
        // interrupt before the next task, which records false.
        drain.run();
        assertEquals(List.of(1, 3, false), got);
        // The interrupt is set again after the drain; Thread.interrupted also clears it so later
        // steps start uninterrupted. The executor ends in state 1 with runCount 1.
        assertTrue(Thread.interrupted() && ex.state == 1 && ex.runCount == 1);
        ex.state = 4; // another drain holds it
        ex.queue.add(() -> { throw new Error(); });
        // In state 4 the drain returns without running anything, and the task stays queued.
        drain.run();
        assertEquals(1, ex.queue.size());
        ex.state = 1;
        // In state 1 an Error escapes the drain, and the state is still 1 afterwards.
        assertThrows(Error.class, drain::run);
        assertEquals(1, ex.state);
    }

    @Test
    public void cameraXFutureCallbacks() {
        var p = new a0.e_2();
        E.A_2 x = new E.A_2();
        x.p = 4; p.d = x;
        // Three of the five entries hold p itself; the others hold plain strings.
        for (Object o : new Object[] {p, "o1", p, "o2", p}) {
            var j = new K.J_2();
            j.a = o;
            x.n.n.add(j);
        }
        p.g.put(1, 1); p.h.add(1);
        // Kind 18 called with null leaves only the string entries, raises x.p from 4 to 5, sets
        // p.c to the done x.q, empties g and h and sets d to null.
        new MultiplexCallback(p, 18).d(null);
        assertEquals(List.of("o1", "o2"), x.n.n.stream().map(j -> ((K.J_2) j).a).toList());
        assertTrue(x.p == 5 && p.c == x.q && p.c.isDone() && p.g.isEmpty() && p.h.isEmpty() && p.d == null);
        List<Object> ended = new ArrayList<>();
        var rec = new G_2() { public void k(Throwable e, int code) { ended.addAll(List.of(e, code)); } };
        rec.r = new InProgressRecording();
        var cb = new MultiplexCallback(rec, 20);
        var err = new Exception();
        // Kind 20 reports the error with code 8 while D is null.
        cb.d(err);
        rec.D = "";
        // With D set, the same error is reported with code 6.
        cb.d(err);
        rec.U = 3; rec.V = new Exception();
        // On success, kind 20 reports V with code U, here 3.
        cb.e(List.of());
        assertEquals(List.of(err, 8, err, 6, rec.V, 3), ended);
        // Kind 19 on an S_2 calls b when handed an error.
        new MultiplexCallback(new S_2(DIRECT, DIRECT, null) { public void b() { ended.add("b"); } }, 19).d(err);
        assertEquals("b", ended.get(6));
    }

    @Test
    public void encoderSessionAndStorage() throws Exception {
        S_2 s = new S_2(DIRECT, Runnable::run, new W0.b()), bad = new S_2(DIRECT, DIRECT, new W0.b());
        Object[] given = new Object[2];
        var req = new E.O0_2() {
            public void a(android.view.Surface surface, Executor e, A0.a_2 l) { given[0] = surface; given[1] = e; }
        };
        o0.i_2 c = new o0.i_2(), failed = new o0.i_2();
        new CapturedCallback(s, req, new i0.c_2()).I(c);
        // For bad, g stays 0 and the future fails with an i0.A_2 cause.
        new CapturedCallback(bad, new E.O0_2(), null).I(failed);
        assertTrue(c.future.isDone() && c.future.get() == s.d && given[0] == ((i0.y_2) s.d.f).a() && s.e == given[0]);
        assertTrue(given[1] == s.b && s.g == 4 && bad.g == 0);
        assertTrue(failed.future.isDone());
        assertTrue(assertThrows(ExecutionException.class, failed.future::get).getCause() instanceof i0.A_2);
        var o = new b0.o_2();
        o.b = new b0.o_2.Options(); o.b.c = new File("/data/out/v.mp4");
        // 100 blocks, 20 free, 10 available: the result is the 10 available blocks times the block
        // size.
        ShadowStatFs.registerStats("/data/out", 100, 20, 10);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, new MultiplexCallback(o).getAvailableBytes2());
        // A relative path reports Long.MAX_VALUE available bytes.
        o.b.c = new File("v.mp4");
        assertEquals(Long.MAX_VALUE, new MultiplexCallback(o).getAvailableBytes2());
    }
}
