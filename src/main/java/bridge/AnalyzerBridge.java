package bridge;

import android.os.Handler;
import android.os.Looper;

import app.audio.TaskRunnable;

import events.MapEventSink;

import io.flutter.embedding.engine.StreamHandler;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The event stream's handler. Events from any thread are reduced to the newest map, which one flush posted to the
 * main thread hands to the Dart side's sink.
 */
public final class AnalyzerBridge implements StreamHandler {
    public final AtomicBoolean flushPosted = new AtomicBoolean(false);
    public final AtomicReference<Map> pendingEvent = new AtomicReference<>();
    public volatile MapEventSink sink;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TaskRunnable flushRunnable = new TaskRunnable(this, 0);
    /** The player view's VideoPlayer, once the view exists. */
    public volatile Object player;

    public void emit(Map event) {
        pendingEvent.set(event);
        if (flushPosted.compareAndSet(false, true)) {
            handler.post(flushRunnable);
        }
    }

    public void sendEvent(Map event) {
        emit(event);
    }

    @Override
    public void onListen(Object arguments, MapEventSink sink) {
        this.sink = sink;
    }

    @Override
    public void onCancel(Object arguments) {
        this.sink = null;
    }
}
