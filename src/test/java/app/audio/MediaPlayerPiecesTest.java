/*
 * Tests media-player pieces reached through MultiChannelHandler, MultiplexCallback and
 * CapturedCallback, each of which picks its behaviour from a target and an integer kind or from
 * its constructor arguments. Anonymous subclasses, a proxy listener and a MediaCodec shadow all
 * append to one static calls list, which is cleared before each test. Each test runs one dispatch
 * and compares that list, or the fields it changed, with exact expected values.
 */
package app.audio;

import static org.junit.Assert.*;

import analytics.AnalyticsTime;
import analytics.PlaybackStatsCollector;
import android.media.MediaCodec;
import android.os.*;
import android.util.*;
import app.proxy.CapturedCallback;
import app.proxy.MultiplexCallback;
import java.lang.reflect.Proxy;
import java.util.*;
import keyevents.KeyEventResponder;
import lists.ListCollector;
import loading.LoadData;
import media.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import playback.*;
import subtitle.*;
import text.CaptionGroup;

/** Media player pieces and the Flutter key event reply. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerPiecesTest {
    /**
     * Static so the shadow class, which Robolectric creates itself, can record into it.
     */
    static final List<Object> calls = new ArrayList<>();

    /**
     * Cleared before every test because the static list outlives test instances.
     */
    @Before
    public void clear() { calls.clear(); }

    @Test
    public void playerListenerKinds() {
        // Proxy listener that records each called method's name and its first argument.
        PlayerListener l = (PlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlayerListener.class}, (p, m, a) -> calls.addAll(List.of(m.getName(), a[0])));
        Object tracks = new TrackSummary(), captions = new CaptionGroup(), attrs = new PlayerAttributes(), list = List.of();
        MediaDetails d1 = new MediaDetails(), d2 = new MediaDetails();
        // Targets for kinds 14 to 19 in order; the snapshot wraps d2, so kind 17 reports the
        // details held in its state.
        Object[] targets = {d1, attrs, captions, new PlaybackSnapshot(new PlayerState(d2)), tracks, list};
        for (int k = 14; k <= 19; k++) new MultiChannelHandler(targets[k - 14], k).apply(l);
        assertEquals(List.of("onMediaDetailsChanged", d1, "onAttributesChanged", attrs, "onCaptionsChanged", captions,
                "onMediaDetailsChanged", d2, "onTracksChanged", tracks, "onCaptionListChanged", list), calls);
    }

    @Test
    public void statisticsKindsAddFramesKeepFormatAndLoadType() {
        PlaybackStatsCollector c = new PlaybackStatsCollector();
        FrameCounters f = new FrameCounters();
        f.droppedFrames = 2; f.skippedFrames = 3;
        // Kind 24 adds the counters on each run, so two runs give 4 dropped and 6 skipped frames.
        for (int i = 0; i < 2; i++) new MultiChannelHandler(f, 24).apply(c);
        TrackFormat fmt = new TrackFormat();
        new MultiChannelHandler(fmt, 23).apply(c);
        // A load error with LoadData(7) sets lastLoadErrorType to 7.
        new MultiChannelHandler(new AnalyticsTime(), new source.LoadRecord(), new LoadData(7), null, false).apply(c);
        // This later format event with 5L leaves videoFormat at the one set by kind 23.
        new MultiChannelHandler(new AnalyticsTime(), new TrackFormat(), 5L).apply(c);
        assertEquals(List.of(4L, 6L, 7, fmt), List.of(c.droppedFrameTotal, c.skippedFrameTotal, c.lastLoadErrorType, c.videoFormat));
    }

    @Test
    public void subtitlesWrittenUnlessEndingBeforePendingSeek() {
        SubtitleSampleWriter w = new SubtitleSampleWriter() { public void writeSample(EncodedSample s) { calls.add(s); } };
        MultiChannelHandler h = new MultiChannelHandler(w, 8);
        // Start 100 plus 50 ends at 150; no seek is pending yet, so it is written.
        TimedCues a = new TimedCues(List.of("x"), 100, 50);
        h.accept(a);
        w.seekTimeUs = 150;
        // Ends at 149, before the pending seek at 150, so it is stored but not written.
        h.accept(new TimedCues(List.of("y"), 100, 49));
        // Ends exactly at 150, so it is written even though it holds no cues.
        h.accept(new TimedCues(List.of(), 120, 30));
        // All three are kept as samples, whether written or not.
        assertEquals(3, w.samples.size());
        assertEquals(List.of(w.samples.get(0), w.samples.get(2)), calls);
        assertEquals(100, w.samples.get(0).startTimeUs);
        // Kind 0 passes the cues to the collector unchanged.
        new MultiChannelHandler(new ListCollector() { public void add(TimedCues c) { calls.add(c); } }, 0).accept(a);
        assertSame(a, calls.get(2));
    }

    @Test
    public void keyEventHandledOnlyForTrueHandledField() throws Exception {
        List<Boolean> out = new ArrayList<>();
        // Kind 10 wraps a kind 0 handler around the responder, which receives the resulting
        // handled flag.
        MultiChannelHandler h = new MultiChannelHandler(new MultiChannelHandler((KeyEventResponder) out::add, 0), 10);
        for (Object reply : new Object[] {new JSONObject("{handled:true}"), null, new JSONObject()})
            h.onReply(reply);
        // Only an explicit handled:true counts; a null reply or a missing field gives false.
        assertEquals(List.of(true, false, false), out);
    }

    /**
     * Renders each header name with its values, in the map's own order.
     */
    static String headers(MultiplexCallback m) {
        Map<Object, Object> r = new LinkedHashMap<>();
        ((f2.n) m.payload).q.forEach((k, v) -> r.put(k, ((w2.G_2) v).f()));
        return r.toString();
    }

    @Test
    public void headersNormalisedTrimmedAndRepeatable() {
        // The constructor seeds user-agent, cseq and session, trimming the values.
        MultiplexCallback m = new MultiplexCallback("Agent ", 3, " s1");
        m.addHeaders(List.of("Content-Type: text", " CSeq:  4 ", "junk", "Session: 12:ab"));
        // Names are lower-cased and values trimmed. Only the first colon splits, which keeps
        // "12:ab", and a line without a colon is dropped. A repeated name appends to its list, and
        // the seeded headers stay ahead of new ones.
        assertEquals("{user-agent=[Agent], cseq=[3, 4], session=[s1, 12:ab], content-type=[text]}", headers(m));
        // A null session adds no session header.
        assertEquals("{user-agent=[a], cseq=[1]}", headers(new MultiplexCallback("a", 1, null)));
    }

    @Test
    public void countChunks() {
        // A full chunk at the size, and with size 0 every item overruns it (plus the final check).
        for (int[] c : new int[][] {{5, 2, 2}, {3, 0, 4}})
            assertEquals(c[2], MultiplexCallback.countChunks(c[0], c[1]));
    }

    /**
     * Builds a Z0.q_2 holding the given groups in order.
     */
    static Z0.q_2 period(M0.T_2... groups) {
        Z0.q_2 p = new Z0.q_2();
        p.X = new j1.k0_2(groups);
        return p;
    }

    @Test
    public void lastPreparedPeriodMergesGroupsThenNotifies() {
        Z0.k_2 b = new Z0.k_2();
        M0.T_2[] g = {new M0.T_2(), new M0.T_2(), new M0.T_2()};
        // With G at 2, the first finishTrackSetup has no visible effect and the second builds H.
        b.G = 2;
        b.I = new Z0.q_2[] {period(g[0], g[1]), period(g[2])};
        b.F = new Z0.k_2.Callback() {
            public void k(Z0.k_2 p) { calls.add(p.H); }
            public void l(Z0.k_2 p) { calls.add(p); }
        };
        MultiplexCallback m = new MultiplexCallback(b, 0);
        m.finishTrackSetup();
        assertTrue(b.H == null && calls.isEmpty());
        m.finishTrackSetup();
        // H lists the groups of both periods in period order, three in all.
        assertEquals(List.of(g[0], g[1], g[2]), List.of(b.H.a(0), b.H.a(1), b.H.a(2)));
        assertEquals(3, b.H.a);
        m.l(b.I[1]);
        // After the merge and the call to l, the callback has seen H and then b.
        assertEquals(List.of(b.H, b), calls);
    }

    /**
     * Shadow that records the arguments of each codec call instead of running a codec.
     */
    @Implements(MediaCodec.class)
    public static class RecordingCodec extends ShadowMediaCodec {
        @Implementation
        protected void setParameters(Bundle b) { calls.add(b); }
        @Implementation
        protected void queueSecureInputBuffer(int i, int o, MediaCodec.CryptoInfo c, long t, int f) {
            calls.addAll(List.of(i, o, c, t, f));
        }
        @Implementation
        protected void queueInputBuffer(int i, int o, int size, long t, int f) { calls.addAll(List.of(i, o, size, t, f)); }
    }

    @Test
    @Config(shadows = RecordingCodec.class)
    public void codecCallsGoToTheCodec() throws Exception {
        MultiplexCallback m = new MultiplexCallback(MediaCodec.createByCodecName("d"), 0);
        Bundle params = new Bundle();
        C2.i_2 crypto = new C2.i_2();
        crypto.i.set(0, new int[0], new int[0], new byte[0], new byte[0], 0); // printable on failure
        // g, h and i reach setParameters, queueSecureInputBuffer and queueInputBuffer; h passes
        // offset 0 with the wrapped crypto info, and i passes offset 0 with size 5.
        m.g(params);
        m.h(2, crypto, 99L, 4);
        m.i(3, 5, 1234L, 1);
        assertEquals(List.of(params, 2, 0, crypto.i, 99L, 4, 3, 0, 5, 1234L, 1), calls);
    }

    @Test
    public void audioSinkErrorLoggedAndPostedOnlyWithHandler() {
        V0.J_2 renderer = new V0.J_2();
        renderer.X0 = new V0.p_2();
        Exception e = new Exception("sink");
        MultiplexCallback m = new MultiplexCallback(renderer, 0);
        // Without a handler the error is only logged.
        m.onAudioSinkError(e);
        renderer.X0.a = new Handler(Looper.getMainLooper()) {
            public boolean sendMessageAtTime(Message msg, long t) { return calls.add(msg.getCallback()); }
        };
        // With a handler it is logged again and a runnable is posted through sendMessageAtTime.
        m.onAudioSinkError(e);
        assertTrue(calls.size() == 1 && calls.get(0) instanceof V0.o_2);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MediaCodecAudioRenderer");
        // The second log entry carries the error.
        assertTrue(logs.size() == 2 && logs.get(1).throwable == e);
    }

    @Test
    public void capturedCallbackEventAndTrackInfos() {
        Y0.e_2 key = new Y0.e_2();
        key.a = "k";
        j1.C_2 listener = new j1.C_2() {};
        g1.g_2 value = new g1.g_2();
        // accept calls the consumer with key.a, the listener and the value.
        new CapturedCallback(key, listener, value).accept((j1.I_2) (a, b, c) -> calls.addAll(List.of(a, b, c)));
        assertEquals(List.of("k", listener, value), calls);
        M0.T_2 group = new M0.T_2();
        group.a = 2;
        m1.k_2 params = new m1.k_2();
        // With group.a at 2, two infos come back, taking support values 4 and 3; the third value,
        // 9, is unused.
        List<Object> infos = new CapturedCallback(params, "id", "label").c(1, group, new int[] {4, 3, 9});
        assertEquals(2, infos.size());
        // Each info carries renderer 1, the group, its own index, the parameters, its support
        // value, and the id and label.
        for (int t = 0; t < 2; t++) {
            m1.m_2 i = (m1.m_2) infos.get(t);
            assertEquals(List.of(1, group, t, params, t == 0 ? 4 : 3, "id", "label"),
                    List.of(i.rendererIndex, i.group, i.trackIndex, i.parameters, i.formatSupport, i.trackId, i.label));
        }
    }
}
