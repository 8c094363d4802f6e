/*
 * Application subclass whose onCreate runs once per process start, before any activity. It
 * registers notification channels, syncs the stored night-mode flag with the system setting, and
 * records fixed version values in the "data" preferences. It also configures Firebase Remote
 * Config and topic messaging, then starts the HideTask service. The Remote Config values activated
 * here, such as "host", are what ApiFactory.baseUrl reads when the first API client is built.
 */
package com.elrolix.share;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.elrolix.share.main.setPassword;
import com.elrolix.share.upload.HideTask;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Objects;

public class App extends androidx.multidex.MultiDexApplication {

    /**
     * Creates the high-importance "Calls" channel with the default ringtone as its sound and full
     * content shown on the lock screen. Once a channel exists, Android keeps its sound and
     * importance, so edits here reach only fresh installs.
     */
    public void createCallsChannel() {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        NotificationChannel callsChannel = new NotificationChannel("Calls",
                "Calls",
                NotificationManager.IMPORTANCE_HIGH);
        callsChannel.setDescription("Calls");
        callsChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        callsChannel.setSound(soundUri, new android.media.AudioAttributes.Builder()
                .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION)
                .build()
        );

        // Throws at once if the service is missing, while createSafeShareChannel simply skips
        // channel creation in that case.
        NotificationManager notificationManager =
                Objects.requireNonNull(getSystemService(NotificationManager.class));
        notificationManager.createNotificationChannel(callsChannel);
    }

    public void createSafeShareChannel() {
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            // Low importance, so notifications posted on this channel make no sound.
            NotificationChannel safeShareChannel = new NotificationChannel("SAFE_SHARE",
                    "Safe-Share",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(safeShareChannel);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences data = getSharedPreferences("data",
                Context.MODE_PRIVATE);
        AppEventsLogger.activateApp(this);
        // NotificationChannel exists only from API 26, so older devices skip both channels.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createCallsChannel();
            createSafeShareChannel();
        }

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // Follow the system night mode whenever it changes
        int systemNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // The default -1 never equals a masked uiMode value, so the first launch always writes.
        // The stored nightMode is replaced only when the system mode differs from the last one
        // seen. For example, a switch from day to night saves NIGHT_YES and sets nightMode to
        // true; otherwise a value set elsewhere is kept.
        if (data.getInt("systemNightMode", -1) != systemNightMode) {
            data.edit()
                    .putInt("systemNightMode", systemNightMode)
                    .putBoolean("nightMode", systemNightMode == Configuration.UI_MODE_NIGHT_YES)
                    .apply();
        }
        // Sets light or dark explicitly, so the app stops following the system until a later
        // launch runs the check above.
        AppCompatDelegate.setDefaultNightMode(data.getBoolean("nightMode", false) ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

        // Overwritten on every launch with the same fixed values.
        data.edit()
                .putInt("last_version_code", 1115)
                .putString("last_version_name", "62.7.3").apply();

        e.g.a.a.a.n.e_2.c().a(this, setPassword.class);
        com.google.firebase.remoteconfig.FirebaseRemoteConfig mFirebaseRemoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings =
                new FirebaseRemoteConfigSettings.Builder();
        // Values fetched within the last hour are reused from the cache instead of contacting the
        // server.
        configSettings.setMinimumFetchIntervalInSeconds(3600);
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings.build());
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The success listener does nothing; activated values simply become visible to later
        // getString calls, such as ApiFactory.baseUrl reading "host".
        mFirebaseRemoteConfig.fetchAndActivate().addOnSuccessListener(new OnSuccessListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }
        });
        // The topic subscription follows the "notify" preference, which counts as on when it has
        // never been set.
        if (data.getBoolean("notify", true)) {
            FirebaseMessaging.getInstance().subscribeToTopic("notify");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("notify");
        }
        // On API 26 and later, startService can throw IllegalStateException while the app is in
        // the background; the failure is only logged, so onCreate still completes.
        try {
            Intent serviceIntent = new Intent(this, HideTask.class);
            startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
