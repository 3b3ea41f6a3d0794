/*
 * Posts a reminder notification when the broadcast arrives. Notify is shared by package code: it
 * creates the channel when needed, then builds a notification whose tap opens ActivityHome. The id
 * separates reminders, so each id gets its own notification and PendingIntent.
 */
package com.dornelio.documentscanner.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dornelio.documentscanner.ActivityHome;
import com.dornelio.documentscanner.R;

/** The 10:00 reminder: a notification whose tap opens the home screen. */
public class MorningReceiver extends BroadcastReceiver {
    static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        Notify(context, 1, "Good morning! Anything to scan today?");
    }

    static void Notify(Context context, int id, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating one that already exists again has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP brings an
        // existing home screen forward and drops activities above it.
        Intent home = new Intent(context, ActivityHome.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using id as the request code keeps each reminder's PendingIntent separate.
        PendingIntent open = PendingIntent.getActivity(context, id, home, PendingIntent.FLAG_UPDATE_CURRENT);
        // Posting again with the same id replaces that reminder rather than adding another.
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_camera)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
