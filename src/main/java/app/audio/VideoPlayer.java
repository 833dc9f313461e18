/*
 * Building the view opens the file and starts asynchronous preparation straight away. The prepared
 * listener sets isPrepared and sends one event through the bridge, which hands it to Dart on its
 * main-thread flush. The surface callbacks attach the player's display when the view's surface
 * appears and detach it when the surface goes.
 */
package app.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import bridge.AnalyzerBridge;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The player platform view: a MediaPlayer prepared on a video file, shown on this view's surface. Once prepared it
 * reports {ready: true, playing: false} on the event stream.
 */
public final class VideoPlayer extends SurfaceView implements SurfaceHolder.Callback {
    public final AnalyzerBridge bridge;
    public volatile boolean isPrepared;
    public MediaPlayer mediaPlayer;

    public VideoPlayer(Context context, String path, AnalyzerBridge bridge) {
        super(context);
        this.bridge = bridge;
        MediaPlayer player = new MediaPlayer();
        // A file that cannot be set as the data source releases the player and throws, so no view
        // is built around a player that failed to open.
        try {
            player.setDataSource(path);
        } catch (IOException e) {
            player.release();
            throw new IllegalArgumentException("无法打开视频：" + path, e);
        }
        player.setOnPreparedListener(prepared -> {
            isPrepared = true;
            Map<String, Boolean> event = new HashMap<>();
            event.put("ready", true);
            event.put("playing", false);
            bridge.sendEvent(event);
        });
        player.prepareAsync();
        mediaPlayer = player;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mediaPlayer.setDisplay(null);
    }
}
