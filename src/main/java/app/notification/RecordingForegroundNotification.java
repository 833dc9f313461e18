package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/** The API 26 pieces of the screen-recording notification: its channel and a builder on that channel. */
public final class RecordingForegroundNotification {
    public static final String CHANNEL_ID = "screen_recording";

    private RecordingForegroundNotification() {
    }

    /** Kept as the call site of the API 26 helpers; the channel and builder need no setup beyond their own calls. */
    public static void prepare() {
    }

    public static NotificationChannel createChannel() {
        return new NotificationChannel(CHANNEL_ID, "屏幕录制", NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder createBuilder(Context context) {
        return new Notification.Builder(context, CHANNEL_ID);
    }
}
