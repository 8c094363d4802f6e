package com.elrolix.share;

import android.provider.Settings;

import com.facebook.internal.FacebookInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.util.Random;

/**
 * Robolectric takes this class in place of App (Test + the Application's name). It does the
 * system's part before App.onCreate, which Robolectric skips: the device's ANDROID_ID, and the
 * manifest's content providers.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        Robolectric.setupContentProvider(FacebookInitProvider.class, getPackageName() + ".FacebookInitProvider");
        Robolectric.setupContentProvider(PicassoProvider.class, getPackageName() + ".com.squareup.picasso");
        super.onCreate();
    }
}
