package com.elrolix.share.chat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The incoming-call notice shown while the app is in the background, started by CallServiceJob as
 * a foreground service with the extras kind, user, user_name, room_id and message_id.
 */
public class HeadsUpNotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
