/*
 * Base for activities that drive the e.r.a.a.a.a object kept in fingerprintIdentify. The object is
 * built from the application context and b() is called on it in onCreate. d(5, this) is called in
 * onResume only when c() returns true, and a() is called in both onPause and onDestroy. Callbacks
 * that arrive through a.e_2 are passed to hooks: onSucceed to navigateToMain, onNotMatch to
 * onPatternMismatch, onFailed to onFingerprintFailed, and X to onDeviceLocked.
 */
package com.elrolix.share.libs;

import android.os.Bundle;
import android.util.Log;

import e.r.a.a.a.c.a;

public abstract class BaseShareActivity extends BaseActivity implements a.e_2 {
    public e.r.a.a.a.a fingerprintIdentify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fingerprintIdentify = new e.r.a.a.a.a(getApplicationContext());
        fingerprintIdentify.b();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because a() runs in every onPause, this check and d(5, this) run again each time the
        // activity returns to the foreground.
        if (fingerprintIdentify.c()) {
            fingerprintIdentify.d(5, this);
        }
    }

    @Override
    public void X() {
        onDeviceLocked();
    }

    public void onDeviceLocked() {
        Log.e("", "");
    }

    @Override
    public void onSucceed() {
        navigateToMain();
    }

    @Override
    public void onNotMatch(int availableTimes) {
        onPatternMismatch(availableTimes);
    }

    @Override
    public void onFailed(boolean isDeviceLocked) {
        onFingerprintFailed(isDeviceLocked);
    }

    public abstract void navigateToMain();

    public abstract void onPatternMismatch(int availableTimes);

    public abstract void onFingerprintFailed(boolean tooManyAttempts);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fingerprintIdentify.a();
    }

    @Override
    protected void onPause() {
        super.onPause();
        fingerprintIdentify.a();
    }
}
