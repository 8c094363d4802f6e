// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config): FirebaseRemoteConfig,
// with no server.
// - Defaults: setDefaultsAsync(resId) reads an XML resource of <entry><key>K</key><value>V</value>
//   </entry> items (R.xml.remote_config_defaults) through ActivityThread.currentApplication().
// - Fetched values: fetchAndActivate() reads the java.util.Properties file whose path is the system
//   property "remoteconfig.file" and makes its keys the active values (they win over defaults).
//   Without that property nothing is fetched and the task gives false; an unreadable file fails it.
// getString gives the active value, else the default, else "". Tasks are play-services-tasks' own,
// already complete.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("key")) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && parser.getName().equals("value")) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry")) {
                    if (key != null) {
                        defaults.put(key, value == null ? "" : value);
                    }
                    key = null;
                    value = null;
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        String path = System.getProperty("remoteconfig.file");
        if (path == null) {
            return Tasks.forResult(false);
        }
        Properties fetched = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            fetched.load(in);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        active.clear();
        for (String key : fetched.stringPropertyNames()) {
            active.put(key, fetched.getProperty(key));
        }
        return Tasks.forResult(true);
    }

    public synchronized String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }
}
