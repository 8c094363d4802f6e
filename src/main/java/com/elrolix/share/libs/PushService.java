package com.elrolix.share.libs;

import android.content.Intent;

import com.elrolix.share.chat.CallServiceJob;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * The push entry: a push's data goes on as the extras of the InAppNotify broadcast that
 * BaseActivity's receiver reads, or, for a call (data "kind"), to CallServiceJob.
 */
public class PushService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Intent intent = new Intent("InAppNotify").setPackage(getPackageName());
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        if (message.getData().containsKey("kind")) {
            CallServiceJob.enqueue(this, intent);
        } else {
            sendBroadcast(intent);
        }
    }
}
