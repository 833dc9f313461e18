/*
 * Stores three captured values without types and casts them inside whichever interface method is
 * called, so an instance only works for the method its values were captured for. One method
 * creates a video encoder and hands its input surface to a surface request. One attaches a Flutter
 * surface producer to a surface request, and another builds one track entry per track in a group.
 * The last forwards its captured key, listener and executor to a j1.I_2.
 */
package app.proxy;

import E.O0_2;
import E.w0;

import android.view.Surface;

import io.flutter.view.TextureRegistry;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The meaning and type of first, second and third change with the method in use; a wrong pairing
 * fails with ClassCastException.
 */
public final class CapturedCallback implements w0, o0.j_2, P0.g_2, m1.n {
    public final Object first;
    public final Object second;
    public final Object third;

    public CapturedCallback(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public Object I(o0.i_2 completer) {
        video.capabilities.S_2 owner = (video.capabilities.S_2) first;
        O0_2 source = (O0_2) second;
        i0.c_2 callback = (i0.c_2) third;
        l1:
        {
            i0.j_2 input;
            try {
                W0.b factory = owner.c;
                Executor executor = owner.a;
                int format = source.g;
                // getClass() throws NullPointerException here when owner.c is null, before any
                // encoder is built.
                factory.getClass();
                i0.z_2 encoder = new i0.z_2(executor, callback, format);
                input = encoder.f;
                owner.d = encoder;
            } catch (i0.A_2 e) {
                f3.v_2.p("VideoEncoderSession", "Unable to initialize video encoder.", e);
                completer.c(e);
                // Leaves the labelled block so the surface steps are skipped after a failed
                // encoder setup.
                break l1;
            }

            if (!(input instanceof i0.y_2)) {
                completer.c(new AssertionError("The EncoderInput of video isn't a SurfaceInput."));
            } else {
                Surface surface = ((i0.y_2) input).a();
                owner.e = surface;
                f3.v_2.n("VideoEncoderSession", "provide surface: " + surface);
                // The surface is stored on owner.e before it is offered to the source, and owner.g
                // is set only after the offer.
                source.a(surface, owner.b, new F2.o_2(owner, 5));
                owner.g = 4;
                completer.a(owner.d);
            }
        }

        return "ConfigureVideoEncoderFuture " + owner;
    }

    @Override
    public void accept(Object value) {
        Y0.e_2 key = (Y0.e_2) first;
        j1.C_2 listener = (j1.C_2) second;
        g1.g_2 executor = (g1.g_2) third;
        ((j1.I_2) value).y(key.a, listener, executor);
    }

    @Override
    public void b(O0_2 source) {
        S.a_2 owner = (S.a_2) first;
        TextureRegistry.SurfaceProducer provider = (TextureRegistry.SurfaceProducer) second;
        ErrorReportingApi listener = (ErrorReportingApi) third;

        MultiplexCallback callback = new MultiplexCallback(source, 5);
        // The callback passed to the producer is a kind 5 MultiplexCallback holding this request,
        // and its s() closes the request.
        provider.setCallback(callback);

        int width = source.b.getWidth();
        int height = source.b.getHeight();
        // Gives the producer the requested resolution before asking it for a new surface, so that
        // surface is created at the size the source asked for.
        provider.setSize(width, height);

        Surface surface = provider.getForcedNewSurface();
        // Each call creates its own single-thread executor for the release callback, and shuts it
        // down once the callback has run, so that its thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        SurfaceReleaseCallback releaseCallback = new SurfaceReleaseCallback(owner, surface, listener);

        source.a(surface, executor, result -> {
            releaseCallback.accept(result);
            executor.shutdown();
        });
    }

    @Override
    public w2.c0_2 c(
            int index,
            M0.T_2 group,
            int[] formats) {
        m1.k_2 callback = (m1.k_2) first;
        String trackId = (String) second;
        String label = (String) third;
        w2.G_2 builder = w2.J_2.i();

        // Adds one entry per track in the group, all sharing index, trackId and label; with
        // group.a = 3 it builds positions 0, 1 and 2. formats needs at least group.a elements.
        for (int trackPos = 0; trackPos < group.a; trackPos++) {
            m1.m_2 trackInfo = new m1.m_2(index, group, trackPos, callback, formats[trackPos], trackId, label);
            builder.b(trackInfo);
        }

        return builder.f();
    }
}
