package com.elrolix.share.chat;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.elrolix.share.R;

/**
 * The incoming-call notice shown while the app is in the background, started by CallServiceJob as
 * a foreground service with the extras kind, user, user_name, room_id and message_id: a call
 * notification on the channel "Calls" whose tap and full-screen intent open CallComing.
 */
public class HeadsUpNotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent call = new Intent(this, CallComing.class).putExtras(intent)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(this, 0, call,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        boolean video = "video_call".equals(intent.getStringExtra("kind"));
        Notification notification = new NotificationCompat.Builder(this, "Calls")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(intent.getStringExtra("user_name"))
                .setContentText(getString(video ? R.string.id_179 : R.string.id_180))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setContentIntent(open)
                .setFullScreenIntent(open, true)
                .setAutoCancel(true)
                .build();
        startForeground(1, notification);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
