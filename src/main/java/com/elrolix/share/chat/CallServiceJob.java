/*
 * Receives incoming-call work through JobIntentService and forwards the call details to the right
 * component. enqueue places an Intent on the job queue, and onHandleWork later runs it on a
 * background thread. There it copies five string extras into a new Intent. Depending on API level
 * and foreground state, it opens the CallComing screen or starts HeadsUpNotificationService.
 */
package com.elrolix.share.chat;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.JobIntentService;

import java.util.List;

public class CallServiceJob extends JobIntentService {

    // Unique job ID for this service.
    private static final int JOB_ID = 2;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueue(Context context, Intent work) {
        // JobIntentService requires every enqueue for this class to use the same id, which routing
        // all callers through JOB_ID keeps.
        enqueueWork(context, CallServiceJob.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String kind = intent.getStringExtra("kind");
        String user = intent.getStringExtra("user");
        String userName = intent.getStringExtra("user_name");
        String room = intent.getStringExtra("room_id");
        String messageId = intent.getStringExtra("message_id");
        boolean inBackground = false;
        // From Android 10, apps in the background cannot start activities, so a foreground service
        // is used only there. Below API 29 the screen opens directly even in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isAppInForeground()) {
            // In the background a heads-up notification is shown instead of the call screen
            inBackground = true;
        }
        Intent callIntent = new Intent(this, inBackground ? HeadsUpNotificationService.class : CallComing.class);
        callIntent.putExtra("kind", kind);
        callIntent.putExtra("user", user);
        callIntent.putExtra("user_name", userName);
        callIntent.putExtra("room_id", room);
        callIntent.putExtra("message_id", messageId);
        if(inBackground){
            // A service started this way must call startForeground shortly after, or the system
            // stops the app.
            startForegroundService(callIntent);
        }else {
            // NEW_TASK is required to start an activity from a service context. REORDER_TO_FRONT
            // brings an existing CallComing forward instead of stacking another.
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(callIntent);
        }
    }

    public boolean isAppInForeground() {
        // getMyMemoryState fills in this process's importance. Only IMPORTANCE_FOREGROUND counts,
        // so a visible but unfocused app is treated as background.
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(state);
        if (state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return true;
        }
        return false;
    }
}
