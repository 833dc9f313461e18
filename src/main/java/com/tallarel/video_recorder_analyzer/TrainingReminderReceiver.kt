/*
 * Runs on each reminder broadcast. It creates the reminder channel, which is allowed again on
 * later broadcasts, and builds a notification whose tap opens MainActivity. It posts that
 * notification under id 7101, so a repeated alarm replaces the earlier reminder rather than adding
 * another.
 */
package com.tallarel.video_recorder_analyzer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Posts the training reminder (notification 7101) when its alarm fires; tapping it opens the app. */
class TrainingReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "训练提醒", NotificationManager.IMPORTANCE_DEFAULT),
        )
        // Request code 7101 with FLAG_UPDATE_CURRENT reuses and refreshes the same PendingIntent
        // on every broadcast. FLAG_IMMUTABLE stops its intent from being filled in by whoever
        // sends it.
        val contentIntent = PendingIntent.getActivity(
            context,
            7101,
            Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification = Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle("训练提醒")
            .setContentText("该开始今天的训练了")
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .build()
        manager.notify(7101, notification)
    }

    companion object {
        const val CHANNEL_ID = "training_reminder"
    }
}
