/*
 * Starts the backend replacement only while the static backend field is null, and readies the
 * app's settings on every call. The first call starts the server, writes its host:port and S3
 * prefix into target/remote-config.properties, and publishes that file's absolute path and the
 * HTTPS endpoint as system properties. Every call then re-activates Remote Config, sets
 * BaseActivity.BASE_URL and registers the app's two raw media files with Robolectric's MediaPlayer
 * shadow.
 */
package com.elrolix.share;

import android.net.Uri;

import com.elrolix.share.libs.BaseActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import backend.BackendServer;

/**
 * The host's part for runs and tests: the backend replacement on loopback, the settings that point
 * the app at it (Remote Config host and amazon_s3, BaseActivity.BASE_URL, the S3 endpoint) and the
 * app's media registered with Robolectric's MediaPlayer.
 */
public final class Host {
    public static BackendServer backend;

    /**
     * synchronized so that two callers can't both see backend as null and start two servers.
     */
    public static synchronized BackendServer start() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0, "target/backend.p12", "changeit");
            Properties settings = new Properties();
            settings.setProperty("host", "127.0.0.1:" + backend.port());
            settings.setProperty("amazon_s3", backend.s3Prefix());
            File file = new File("target/remote-config.properties");
            try (FileOutputStream out = new FileOutputStream(file)) {
                settings.store(out, "local settings of the run");
            }
            System.setProperty("remoteconfig.file", file.getAbsolutePath());
            System.setProperty("s3.endpoint", "https://localhost:" + backend.port());
        }
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        BaseActivity.BASE_URL = backend.baseUrl();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Each file gets a 2000 ms duration and zero preparation delay, so the MediaPlayer shadow
        // can prepare and play these android.resource Uris.
        for (int raw : new int[]{R.raw.video, R.raw.winning}) {
            DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse("android.resource://" + pkg + "/" + raw));
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        return backend;
    }
}
