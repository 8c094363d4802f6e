/*
 * Offline screen that shows a no-wifi image and a try-again control, and replaces itself with
 * get_started as soon as the network is found available. Tapping try again spins the refresh icon
 * and shows a loading animation for six seconds. It then calls onBackPressed, which rechecks the
 * network through isNetworkAvailable. Depending on the result it either routes to showNoInternet
 * or restores the offline view with a message.
 */
package com.elrolix.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.main.get_started;

import f.a.a.e_2;
import pl.droidsonroids.gif.GifImageView;

public class NoInternet extends BaseActivity {
    ImageView refreshView;
    GifImageView loadingView;
    ImageView noWifiView;

    @Override
    public void showNoInternet(boolean isNetworkAvailable) {
        super.showNoInternet(isNetworkAvailable);
        // Only the available case acts here. CLEAR_TOP drops activities above an existing
        // get_started in the task, and finish keeps this screen out of the back stack.
        if (isNetworkAvailable) {
            Intent refresh = new Intent(this, get_started.class);
            refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(refresh);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the screen because super is not called; it only repeats the network
        // check. The delayed try-again callback reuses it for the same purpose.
        boolean availabilityBefore = isNetworkAvailable();
        if (!availabilityBefore) {
            noWifiView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            e_2.h(getApplicationContext(), R.string.id_772, Toast.LENGTH_LONG, true).show();
        } else {
            showNoInternet(availabilityBefore);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
        View tryView = findViewById(R.id.tryAgain);
        refreshView = findViewById(R.id.refresh);
        loadingView = findViewById(R.id.loading);
        noWifiView = findViewById(R.id.noWifi);
        noWifiView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        tryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning 0 to 3000 degrees over 6000 ms with a linear interpolator gives a steady
                // 500 degrees per second, about eight and a third turns, pivoting on the view
                // centre.
                RotateAnimation rotateAnimation = new RotateAnimation(
                        0, 3000,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f
                );
                rotateAnimation.setDuration(6000);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                refreshView.startAnimation(rotateAnimation);
                loadingView.setVisibility(View.VISIBLE);
                noWifiView.setVisibility(View.GONE);
                // Posted on the main looper so the recheck touches views on the UI thread. The
                // 6000 ms delay matches the spin duration, so the animation ends as the result
                // appears.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                }, 6000);
            }
        });
    }
}
