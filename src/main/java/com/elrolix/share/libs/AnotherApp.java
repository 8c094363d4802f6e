/*
 * Forwards the string extra "key" from the launching intent to userSession.shareText with the flag
 * true, then finishes at once.
 */
package com.elrolix.share.libs;

import android.os.Bundle;

public class AnotherApp extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSession.shareText(this, true, getIntent().getStringExtra("key"));
        finish();
    }
}
