/*
 * Shows the policy page by loading a fixed web address into a WebView with built-in zoom controls,
 * under the policy title.
 */
package com.elrolix.share.main;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrolix.share.R;

public class Policy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        getSupportActionBar().setTitle(R.string.policy);
        WebView webView = findViewById(R.id.webView1);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl("https://policy.example/policy.html");
    }
}
