package com.elrolix.share;

import android.provider.Settings;

import com.facebook.internal.FacebookInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.util.Random;

/**
 * Robolectric takes this class in place of App (Test + the Application's name). It does the
 * system's part before App.onCreate, which Robolectric skips: the device's ANDROID_ID, and the
 * manifest's content providers; and the VM's name, Dalvik on a device, by which Retrofit (and
 * OkHttp) choose their Android platform, so Retrofit's callbacks run on the main thread.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        System.setProperty("java.vm.name", "Dalvik");
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        Robolectric.setupContentProvider(FacebookInitProvider.class, getPackageName() + ".FacebookInitProvider");
        Robolectric.setupContentProvider(PicassoProvider.class, getPackageName() + ".com.squareup.picasso");
        super.onCreate();
    }
}
