/*
 * Passes the intent's "key" string extra to userSession.copyToClipboard and finishes during
 * onCreate, so the activity shows no screen of its own.
 */
package com.elrolix.share.libs;

import android.os.Bundle;

public class CopyLink extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSession.copyToClipboard(this, getIntent().getStringExtra("key"));
        finish();
    }
}
