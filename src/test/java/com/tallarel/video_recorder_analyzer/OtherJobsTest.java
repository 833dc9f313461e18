/*
 * Covers the calls outside screen and microphone capture: an unknown method, sharing a recording
 * through a chooser, the training reminder's alarm and notification, and play and pause of a
 * VideoPlayer view. Recordings are written under files/recordings, the directory that the
 * FileProvider URI maps.
 */
package com.tallarel.video_recorder_analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import app.audio.VideoPlayer;

import device.KnownMedia;
import device.Reply;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Sharing, the training reminder, video playback and unknown methods. */
public class OtherJobsTest extends AppTestBase {

    /**
     * Writes size zero bytes. A zero size yields the empty file that sharing rejects.
     */
    private File video(String name, int size) throws Exception {
        File file = new File(new File(activity.getFilesDir(), "recordings"), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void unknownMethodsAreNotImplemented() {
        assertTrue(dart.call("startCamera", null).notImplemented);
    }

    @Test
    public void sharesTheLastRecordingThroughAChooser() throws Exception {
        // With no path argument, sharing uses lastRecordingPath.
        activity.lastRecordingPath = video("screen_1.mp4", 10).getAbsolutePath();
        assertEquals(true, dart.call("shareScreenRecording", null).value);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享训练视频", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the share intent. It carries the mp4 type, a FileProvider content URI
        // (also set as ClipData) and the read-grant flag that lets the receiving app open it.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("video/mp4", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content://com.tallarel.video_recorder_analyzer.fileprovider/files/recordings/screen_1.mp4", uri.toString());
        assertEquals(uri, share.getClipData().getItemAt(0).getUri());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void shareErrorsAndThePathArgument() throws Exception {
        // With no last recording, or a path to a zero-length file, sharing answers NO_RECORDING. A
        // non-empty path succeeds, and while a screen recording runs sharing is refused with
        // RECORDING_ACTIVE.
        assertEquals("NO_RECORDING", dart.call("shareScreenRecording", null).code);
        String empty = video("empty.mp4", 0).getAbsolutePath();
        assertEquals("NO_RECORDING", dart.call("shareScreenRecording", args("path", empty)).code);
        assertEquals(true, dart.call("shareScreenRecording", args("path", video("b.mp4", 5).getAbsolutePath())).value);
        activity.isRecording = true;
        assertEquals("RECORDING_ACTIVE", dart.call("shareScreenRecording", null).code);
    }

    @Test
    public void theReminderAlarmPostsItsNotificationAndIsCancelled() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        // The trigger must fall between 5 s after the call began and 5 s after it returned.
        long before = System.currentTimeMillis();
        assertEquals(true, dart.call("scheduleTrainingReminder", args("seconds", 5)).value);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 5000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 5000);
        // With exact alarms allowed, it is set exact (window 0) and may fire while the device is
        // idle.
        assertTrue(alarm.isAllowWhileIdle());
        assertEquals(0, alarm.getWindowLengthMs());
        // The same number, 7101, appears as this permission request code and as the notification
        // id.
        assertEquals(7101, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Firing the alarm and settling the looper posts notification 7101, whose content intent
        // opens MainActivity.
        shadowOf(alarms).fireAlarm(alarm);
        system.settle();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        android.app.Notification reminder = shadowOf(notifications).getNotification(7101);
        assertEquals("训练提醒", reminder.extras.getString("android.title"));
        assertEquals(MainActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        // Cancelling removes both the pending alarm and the posted notification.
        assertEquals(true, dart.call("cancelTrainingReminder", null).value);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertNull(shadowOf(notifications).getNotification(7101));
    }

    @Test
    public void theReminderDelayIsClampedDefaultedAndInexactWhenExactIsNotAllowed() {
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        long before = System.currentTimeMillis();
        // Zero seconds is raised to 1 s, so the trigger lands in [before+1000, before+2000). A
        // nonzero window shows the inexact fallback.
        dart.call("scheduleTrainingReminder", args("seconds", 0));
        ShadowAlarmManager.ScheduledAlarm clamped = shadowOf(alarms).peekNextScheduledAlarm();
        assertTrue(clamped.getTriggerAtMs() >= before + 1000 && clamped.getTriggerAtMs() < before + 2000);
        assertTrue(clamped.getWindowLengthMs() != 0);
        // With no arguments the delay defaults to 300 s.
        dart.call("scheduleTrainingReminder", null);
        long trigger = shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs();
        assertTrue(trigger >= before + 300_000 && trigger < before + 301_000);
    }

    @Test
    public void playAndPauseDriveThePlayerView() throws Exception {
        // Before any player view is open, play answers PLAYER_UNAVAILABLE.
        assertEquals("PLAYER_UNAVAILABLE", dart.call("play", null).code);
        String path = video("clip.mp4", 10).getAbsolutePath();
        KnownMedia.add(path, 5000);
        VideoPlayer player = (VideoPlayer) dart.openPlayer(path);
        // Play before the player is prepared answers success with null at once but does not start.
        // After 100 ms the last event reports ready and not playing.
        Reply early = dart.call("play", null);
        assertEquals("success: null", early.toString());
        assertFalse(player.mediaPlayer.isPlaying());
        system.waitMs(100);
        assertEquals(Map.of("ready", true, "playing", false), dart.events.get(dart.events.size() - 1));

        // Once ready, play starts playback after the looper settles and emits playing true; pause
        // reverses both.
        assertNull(dart.call("play", null).value);
        system.settle();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(Map.of("ready", true, "playing", true), dart.events.get(dart.events.size() - 1));
        dart.call("pause", null);
        system.settle();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(Map.of("ready", true, "playing", false), dart.events.get(dart.events.size() - 1));
    }
}
