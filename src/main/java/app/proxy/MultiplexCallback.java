/*
 * Implements many unrelated callback interfaces in one class. Most methods ignore kind and cast
 * payload to the single type they need, while d and e switch on kind to choose between several
 * futures and recorder flows. The constructor used decides both values, and the int constructor
 * builds a default payload for some kinds. A new kind therefore has to be paired with a payload of
 * the type its methods cast to.
 */
package app.proxy;

import E.O0_2;

import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.profileinstaller.ProfileInstallReceiver;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.google.common.base.Ascii;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MultiplexCallback implements A2.b, io.flutter.view.p_2, W0.k_2, j1.d0_2, P2.h_2, P.c_2, c1.l_2, d2.c_2 {
    /**
     * Picks the branch in d and e; the shown code uses 0 to 3, 18 and 20 there, 25 and 27 in the
     * other constructors, and 13, 15, 22, 27 and 29 in the int constructor.
     */
    public int kind;
    /**
     * Type depends on the caller; each method casts it to its own expected type and throws
     * ClassCastException on a mismatch.
     */
    public Object payload;

    public MultiplexCallback(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    // Counts how often a running counter reaches the given size while stepping through total items.
    public static int countChunks(int total, int size) {
        int count = 0;
        int chunks = 0;
        for (int index = 0; index < total; index++) {
            int current = count + 1;
            if (current == size) {
                chunks++;
                current = 0;
            } else if (current > size) {
                chunks++;
                current = 1;
            }
            count = current;
        }

        // The last check adds one more chunk when the leftover count plus one would pass size.
        // countChunks(5, 2) resets at items 2 and 4, ends with count 1 and returns 2; with size 1
        // every item closes a chunk, so the result equals total.
        return count + 1 > size ? chunks + 1 : chunks;
    }

    public static Y0.b createDefaultConfig(f3.v_2 provider) {
        new C1.b(28);
        provider.getClass();
        new HashMap<>();
        // Always ends with a NullPointerException.
        throw null;
    }

    public Y0.i_2 applyOptions(M0.z_2 options) {
        // Both getClass() calls only force a NullPointerException when options.b is null; the
        // returned value is the same constant in every case.
        options.b.getClass();
        options.b.getClass();
        return Y0.i_2.a;
    }

    /**
     * Reads the free space of the volume that holds the output file's parent directory through
     * StatFs. A RuntimeException inside the try, such as a missing parent, is logged and turned
     * into Long.MAX_VALUE, so callers see unlimited space rather than an error. A null payload
     * reaches the AssertionError, which is an Error and is not caught here.
     */
    public long getAvailableBytes2() {
        b0.o_2 output = (b0.o_2) this.payload;

        try {
            if (!(output instanceof b0.o_2)) {
                throw new AssertionError("Unknown OutputOptions: " + output);
            }

            File parent = output.b.c.getParentFile();
            Intrinsics.checkNotNull(parent);
            String path = parent.getPath();
            Intrinsics.checkNotNullExpressionValue(path, "getPath(...)");
            return new StatFs(path).getAvailableBytes();
        } catch (RuntimeException error) {
            f3.v_2.f0("OutputStorageImpl", "Fail to access the available bytes.", error);
            return Long.MAX_VALUE;
        }
    }

    public S0.a_2 getEmptyState() {
        return null;
    }

    public Y0.c_2 getConfig() {
        return (Y0.c_2) payload;
    }

    public UUID getUuid() {
        return M0.g_2.a;
    }

    public int getVersion() {
        return 1;
    }

    public void onAudioSinkError(Exception error) {
        P0.a_2.g("MediaCodecAudioRenderer", "Audio sink error", error);
        V0.J_2 renderer = (V0.J_2) payload;
        V0.p_2 sink = renderer.X0;
        Handler handler = sink.a;
        // With no handler the error is only logged; otherwise it is posted to the sink's handler
        // thread.
        if (handler != null) {
            handler.post(new V0.o_2(sink, error, 8));
        }
    }

    public void finishTrackSetup() {
        Z0.k_2 bridge = (Z0.k_2) payload;
        bridge.G--;
        // G counts the tracks that are still setting up; only the call that brings it to zero or
        // below builds the group list, and earlier calls return at once.
        if (bridge.G > 0) {
            return;
        }

        int count = 0;
        Z0.q_2[] callbacks = bridge.I;
        int callbackCount = callbacks.length;

        // The first pass sums the group counts to size the array, and the second copies the groups
        // in callback order. With callbacks holding 2 and 1 groups the result is [first g0, first
        // g1, second g0]. j() is called before each read of X.
        for (int pos = 0; pos < callbackCount; pos++) {
            Z0.q_2 callback = callbacks[pos];
            callback.j();
            count += callback.X.a;
        }

        M0.T_2[] trackGroups = new M0.T_2[count];
        Z0.q_2[] callbackGroups = bridge.I;
        int destinationIndex = 0;
        int callbackGroupsCount = callbackGroups.length;

        for (int pos = 0; pos < callbackGroupsCount; pos++) {
            Z0.q_2 callback = callbackGroups[pos];
            callback.j();
            int groups = callback.X.a;

            for (int nestedPos = 0; nestedPos < groups; nestedPos++) {
                callback.j();
                trackGroups[destinationIndex++] = callback.X.a(nestedPos);
            }
        }

        // The combined groups are published before F.k is notified, so the listener sees H already
        // set.
        bridge.H = new j1.k0_2(trackGroups);
        bridge.F.k(bridge);
    }

    public void onEvent(Y0.e_2 event) {
    }

    public boolean supports(String method) {
        // Always returns false, whatever the method name.
        return false;
    }

    @Override
    public void L(P2.g_2 handler) {
        MultiplexCallback callback = new MultiplexCallback(handler, 17);
        S.a_2 holder = ((Z2.x_2) payload).a;
        holder.q = callback;
        holder.l0();
    }

    @Override
    public long a(long offset) {
        return 0L;
    }

    @Override
    public long b(long start, long end) {
        return 0L;
    }

    @Override
    public void c() {
    }

    @Override
    public void d(Throwable error) {
        // Failure path. Kinds 0, 1 and 3 treat an E.n error as completion with null and fail on
        // any other error, kind 2 always fails, 18 closes the producer, 20 finishes a recording,
        // and every other kind logs and calls b() on the encoder.
        switch (kind) {
            case 0:
                ResultCallback future = (ResultCallback) payload;
                if (error instanceof E.n) {
                    ResultCompleter.complete(null, future);
                } else {
                    ResultCompleter.fail(error, future);
                }
                break;
            case 1:
                ResultCallback nextFuture = (ResultCallback) payload;
                if (error instanceof E.n) {
                    ResultCompleter.complete(null, nextFuture);
                } else {
                    ResultCompleter.fail(error, nextFuture);
                }
                break;
            case 2:
                ResultCompleter.fail(error, (ResultCallback) payload);
                break;
            case 3:
                ResultCallback frameFuture = (ResultCallback) payload;
                if (error instanceof E.n) {
                    ResultCompleter.complete(null, frameFuture);
                } else {
                    ResultCompleter.fail(error, frameFuture);
                }
                break;
            case 18:
                a0.e_2 producer = (a0.e_2) payload;
                B2.l_2 worker = new B2.l_2(producer, 24);
                // The worker must run on the main thread. When O.i_2.y() holds it runs directly;
                // otherwise it is posted and this thread waits on the latch for up to 30000 ms.
                if (O.i_2.y()) {
                    worker.run();
                } else {
                    CountDownLatch latch = new CountDownLatch(1);
                    Handler handler = new Handler(Looper.getMainLooper());
                    f3.v_2.k("Unable to post to main thread", handler.post(new B2.k_2(worker, latch, 25)));

                    try {
                        boolean completed = latch.await(30000L, TimeUnit.MILLISECONDS);
                        if (!completed) {
                            // A timeout becomes IllegalStateException and an interrupt is rethrown
                            // wrapped in A3.v_2, so the close steps below never run after a failed
                            // wait.
                            throw new IllegalStateException("Timeout to wait main thread execution");
                        }
                    } catch (InterruptedException interrupted) {
                        throw new A3.v_2(interrupted);
                    }
                }

                A2.d_2 closeFuture;
                E.A_2 manager = producer.d;
                if (manager != null) {
                    Intrinsics.checkNotNull(manager);
                    K.L_2 registry = manager.n;
                    registry.getClass();
                    CopyOnWriteArrayList callbacks = registry.n;
                    Intrinsics.checkNotNullParameter(callbacks, "<this>");
                    // Compact the list in place, keeping only entries that do not belong to this producer.
                    int last = CollectionsKt.getLastIndex(callbacks);
                    int updated = 0;
                    int pos;
                    if (0 <= last) {
                        pos = 0;

                        while (true) {
                            // updated is the read index and pos the write index. For [A(p), B,
                            // C(p)], with p this producer, only B is kept and moved to index 0,
                            // and updated ends at 1.
                            Object entry = callbacks.get(updated);
                            if (!((K.J_2) entry).a.equals(producer)) {
                                if (pos != updated) {
                                    callbacks.set(pos, entry);
                                }

                                pos++;
                            }

                            if (updated == last) {
                                break;
                            }

                            updated++;
                        }

                        updated = pos;
                    }

                    // Drop the leftover tail after compaction.
                    if (updated < callbacks.size()) {
                        // Removal runs from the last index down to updated, so each removal leaves
                        // the smaller indices still to be removed unchanged.
                        pos = CollectionsKt.getLastIndex(callbacks);
                        if (updated <= pos) {
                            while (true) {
                                callbacks.remove(pos);
                                if (pos == updated) {
                                    break;
                                }

                                pos--;
                            }
                        }
                    }

                    E.A_2 instance = producer.d;
                    Intrinsics.checkNotNull(instance);

                    // Under the instance lock, pending "retry_token" messages are cancelled first.
                    // State 1 throws. States 0, 2 and 3 set p to 5; state 0 uses the completed
                    // future P.i_2.r, and states 2 and 3 create a new close future in q. Any other
                    // nonzero state returns the q already stored.
                    synchronized (instance.b) {
                        instance.e.removeCallbacksAndMessages("retry_token");
                        int state = E.v_2.c(instance.p);
                        if (state != 0) {
                            if (state == 1) {
                                throw new IllegalStateException("CameraX could not be shutdown when it is initializing.");
                            }

                            if (state == 2 || state == 3) {
                                instance.p = 5;
                                E.A_2.a(instance.r);
                                instance.q = f3.v_2.r(new C2.d_2(instance, 1));
                            }

                            closeFuture = instance.q;
                        } else {
                            instance.p = 5;
                            closeFuture = P.i_2.r;
                        }
                    }
                } else {
                    closeFuture = P.i_2.r;
                }

                Intrinsics.checkNotNull(closeFuture);
                // The producer's fields are reset under its own lock, and e(null, null) is called
                // only after the lock is released.
                synchronized (producer.a_3) {
                    producer.b = null;
                    producer.c = closeFuture;
                    producer.g.clear();
                    producer.h.clear();
                }

                producer.e(null, null);
                break;
            case 20:
                video.capabilities.G_2 streamer = (video.capabilities.G_2) payload;
                // Requires an in-progress recording; when its A flag is false, k is passed the
                // error together with 8 if D is null and 6 otherwise.
                f3.v_2.k("In-progress recording shouldn't be null", streamer.r != null);
                if (!streamer.r.A) {
                    f3.v_2.n("Recorder", "Encodings end with error: " + error);
                    streamer.k(error, streamer.D == null ? 8 : 6);
                }
                break;
            default:
                f3.v_2.f0("VideoEncoderSession", "VideoEncoder configuration failed.", error);
                video.capabilities.S_2 encoder = (video.capabilities.S_2) payload;
                encoder.b();
        }
    }

    @Override
    public void e(Object result) {
        switch (kind) {
            case 0:
                Void voidResult = (Void) result;
                ResultCompleter.complete(null, (ResultCallback) payload);
                break;
            case 1:
                ResultCompleter.complete((E.L_2) result, (ResultCallback) payload);
                break;
            case 2:
                Void ignored = (Void) result;
                ResultCompleter.complete(null, (ResultCallback) payload);
                break;
            case 3:
                ResultCompleter.complete(((Integer) result).longValue(), (ResultCallback) payload);
                break;
            case 18:
                Void frame = (Void) result;
                break;
            case 20:
                List segments = (List) result;
                f3.v_2.n("Recorder", "Encodings end successfully.");
                video.capabilities.G_2 streamer = (video.capabilities.G_2) payload;
                streamer.k(streamer.V, streamer.U);
                break;
            default:
                i0.k_2 encoderInfo = (i0.k_2) result;
        }
    }

    @Override
    public long f(long value, long other) {
        return other;
    }

    @Override
    public void flush() {
    }

    @Override
    public void g(Bundle params) {
        ((MediaCodec) payload).setParameters(params);
    }

    @Override
    public void h(int index, C2.i_2 cryptoInfo, long presentationTimeUs, int flags) {
        ((MediaCodec) payload).queueSecureInputBuffer(index, 0, cryptoInfo.i, presentationTimeUs, flags);
    }

    @Override
    public void i(int index, int size, long presentationTimeUs, int flags) {
        ((MediaCodec) payload).queueInputBuffer(index, 0, size, presentationTimeUs, flags);
    }

    @Override
    public long j(long position, long offset) {
        return 0L;
    }

    @Override
    public void l(j1.e0_2 buffer) {
        Z0.q_2 track = (Z0.q_2) buffer;
        Z0.k_2 bridge = (Z0.k_2) payload;
        bridge.F.l(bridge);
    }

    @Override
    public void m() {
    }

    @Override
    public long n(long value, long other) {
        return -9223372036854775807L;
    }

    @Override
    public X0.j_2 o(long position) {
        return (X0.j_2) payload;
    }

    @Override
    public void onCancel() {
        S.a_2 holder = ((Z2.x_2) payload).a;
        holder.q = null;
        holder.l0();
    }

    @Override
    public boolean p() {
        return true;
    }

    @Override
    public void q() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void r(int resultCode, Object ignored) {
        String message;
        switch (resultCode) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                message = "";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
        }

        if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
            Log.d("ProfileInstaller", message);
        } else {
            Log.e("ProfileInstaller", message, (Throwable) ignored);
        }

        ((ProfileInstallReceiver) payload).setResultCode(resultCode);
    }

    @Override
    public void s() {
        // Closes the surface request first, then completes its k future with null.
        O0_2 surface = (O0_2) payload;
        surface.c();
        surface.k.a(null);
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void start() {
    }

    public void onInfo(Y0.e_2 info) {
    }

    @Override
    public long u() {
        return 0L;
    }

    /**
     * Stores the header under its trimmed, ASCII-lowercased name with a trimmed value, so " CSeq "
     * and "cseq" land in the same list. The map in q and each name's list, sized for 4 entries,
     * are created on first use.
     */
    public void addHeader(String name, String value) {
        f2.n headers = (f2.n) payload;
        name = Ascii.toLowerCase(name.trim());
        value = value.trim();
        headers.getClass();
        w2.q_2.c(name, value);

        w2.u_2 current = headers.q;
        if (current == null) {
            current = w2.u_2.a();
            headers.q = current;
        }

        w2.E_2 entries = (w2.E_2) current.get(name);
        if (entries == null) {
            w2.q_2.d("expectedSize", 4);
            entries = new w2.G_2(4);

            w2.u_2 updated = headers.q;
            if (updated == null) {
                updated = w2.u_2.a();
                headers.q = updated;
            }

            updated.put(name, entries);
        }

        // Adds the value to the name's list, so repeated header names keep every value.
        entries.a(value);
    }

    public void addHeaders(List headers) {
        int count = headers.size();

        for (int index = 0; index < count; index++) {
            String entry = (String) headers.get(index);
            // Splits only at the first colon and drops one optional whitespace after it, so
            // "Session: 12:34" gives name "Session" and value "12:34". Entries without a colon are
            // skipped.
            String[] pair = entry.split(":\\s?", 2);
            if (pair.length == 2) {
                addHeader(pair[0], pair[1]);
            }
        }
    }

    @Override
    public long x(long timestamp) {
        return 1L;
    }

    @Override
    public long y(long start, long end) {
        return 1L;
    }

    /**
     * Kind 25 with the output options as payload, which is the setup getAvailableBytes2 expects.
     */
    public MultiplexCallback(b0.o_2 output) {
        kind = 25;
        Intrinsics.checkNotNullParameter(output, "outputOptions");
        payload = output;
    }

    public MultiplexCallback(String agent, int sequence, String session) {
        // Uses the int constructor's kind 27 header payload, then adds User-Agent, the decimal
        // CSeq, and Session only when one is given; all names are stored lowercased.
        this(27);
        addHeader("User-Agent", agent);
        addHeader("CSeq", String.valueOf(sequence));
        if (session != null) {
            addHeader("Session", session);
        }
    }

    public MultiplexCallback(int value) {
        kind = value;
        // Kind 22 leaves payload null, and any kind not listed gets a plain Object, so methods
        // that cast payload fail for those kinds.
        switch (value) {
            case 13:
                payload = new Z0.d_2(5, 1.0F, false);
                break;
            case 15:
                payload = new SparseArray();
                break;
            case 22:
                break;
            case 27:
                payload = new f2.n(19, false);
                break;
            case 29:
                payload = new SparseIntArray();
                break;
            default:
                payload = new Object();
        }
    }
}
