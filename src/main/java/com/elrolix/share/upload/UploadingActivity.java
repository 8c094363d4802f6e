/*
 * Screen that uploads one file named in the intent and shows its progress over an animated sky
 * scene. onCreate reads the path, video flag and album id, builds the UploadTask and loads a
 * 200×200 circular preview with Glide. The upload starts only once the preview is ready; a preview
 * that fails to load ends the screen instead. The activity is the task's own listener: onProgress
 * updates the text, percent and bar, onFinished swaps the loading view for share and manage
 * buttons, and onError closes the screen.
 */
package com.elrolix.share.upload;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.gjiazhe.panoramaimageview.GyroscopeObserver;
import com.gjiazhe.panoramaimageview.PanoramaImageView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.libs.GlideHelper;
import com.elrolix.share.main.ImageManager;
import com.elrolix.share.media.MediaItem;

import e.l.a.a.a;
import e.q.a.c_2;
import e.q.a.i_2;
import e.q.a.j_2;

import java.io.File;
import java.util.Locale;

public class UploadingActivity extends BaseActivity implements UploadTask.UploadListener {

    ProgressBar progressBar;
    TextView statusText, percentText;
    UploadTask uploader;
    /**
     * Set only in onResourceReady, so onProgress checks it for null before setting the level.
     */
    @Nullable private a fillDrawable;
    View loadingView, finishedButtons, moon, stars, rocket;
    boolean paused = false;
    @Nullable private GyroscopeObserver gyroscopeObserver;

    private void shareFile(View view){
        // Reads resultKey at click time; the share and manage buttons are made visible in
        // onFinished.
        new MediaItem(this,uploader.resultKey).share(this);
    }

    private void openManager(View view){
        startActivity(new Intent(this, ImageManager.class).putExtra("key",uploader.resultKey));
        finish();
    }

    @Override
    public void onProgress(boolean video,boolean initialVideo,int progress){
        // Drawable levels span 0 to 10000, so progress 47 sets level 4700.
        if(fillDrawable!=null)fillDrawable.setLevel(progress*100);
        percentText.setText(String.format(Locale.ENGLISH,"%d%%", progress));
        progressBar.setMax(100);
        progress = Math.round(progress);
        // 0 and 100 get fixed messages. 99 gets its own message unless the upload is a video in
        // its initial video step. Every other value is formatted into a percentage string.
        if (progress == 0){
            if(video){
                // At 0, a video shows one message during its initial video step and another after
                // it.
                statusText.setText(initialVideo ? R.string.n95 : R.string.n96);
            }else{
                statusText.setText(R.string.n97);
            }
        }else if(progress == 100){
            if(video){
                statusText.setText(R.string.n99);
            }else{
                statusText.setText(R.string.n100);
            }
        }else if (progress==99 && (!video || !initialVideo)){
            statusText.setText(R.string.n98);
        }else{
            // For example, 40 during a video past its initial step uses n101, while 40 for an
            // image or an initial video step uses n103.
            if(video && !initialVideo){
                statusText.setText(String.format(Locale.ENGLISH,getString(R.string.n101), progress));
            }else {
                statusText.setText(String.format(Locale.ENGLISH, getString(R.string.n103), progress));
            }
        }

        // Animated setProgress needs API 24; older versions jump straight to the value.
        if (Build.VERSION.SDK_INT>=24) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Cancels the task, then closes the screen; onDestroy then skips its own cancel because
     * isFinishing is true.
     */
    public void back(View view){
        uploader.cancel();
        finish();
    }

    /**
     * The moon moves 5 dp down and then back up, 3 s each way. Each end handler starts the next
     * leg, so the motion loops until onDestroy clears the listener and cancels it.
     */
    public void animateMoon(){
        moon.animate().translationY(dpToPx(5)).setDuration(3000).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                moon.animate().translationY(dpToPx(-5)).setDuration(3000).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animateMoon();
                    }
                });
            }
        });
    }

    /**
     * Runs once, in three chained legs: 30 s to -30 dp while turning from 14 to -5 degrees, then
     * 15 s to -90 dp at -15, then 15 s to -180 dp and 70 dp left at -30. A 5 s fade to alpha 0 is
     * started 10 s after the last leg begins.
     */
    public void animateRocket(){
        rocket.setY(dpToPx(120));
        rocket.setRotation(14);
        rocket.animate().translationY(dpToPx(-30)).rotation(-5).setDuration(30000).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rocket.animate().translationY(dpToPx(-90)).rotation(-15).setDuration(15000).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        rocket.animate().translationY(dpToPx(-180)).translationX(dpToPx(-70)).rotation(-30).setDuration(15000).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                            }
                        });

                        new Handler(getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rocket.animate().setDuration(5000).alpha(0).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                    }
                                });
                            }
                        },10000);
                    }
                });
            }
        });
    }

    /**
     * Drifts the stars 1300 dp left and down over 30 s, then places them at x 1300 dp, y 0 and
     * starts again, so the drift repeats until onDestroy clears the listener.
     */
    public void animateStars(){
        stars.animate().translationX(dpToPx(-1300)).translationY(dpToPx(1300)).setDuration(30000).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                stars.setX(dpToPx(1300));
                stars.setY(dpToPx(0));
                animateStars();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity first, so onDestroy sees isFinishing and does not cancel a
        // second time.
        uploader.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.uploading_file);
        percentText = findViewById(R.id.percent);
        finishedButtons = findViewById(R.id.finished_buttons);
        loadingView = findViewById(R.id.loading_view);

        moon = findViewById(R.id.moon);
        stars = findViewById(R.id.stars);
        rocket = findViewById(R.id.rocket);

        gyroscopeObserver = new GyroscopeObserver();
        gyroscopeObserver.setMaxRotateRadian(0.3490658503988659);

        PanoramaImageView imageView = findViewById(R.id.sky);
        imageView.setGyroscopeObserver(gyroscopeObserver);

        // The scene animations start before and independently of the upload.
        animateMoon();
        animateStars();
        animateRocket();

        statusText = findViewById(R.id.statue);
        progressBar = findViewById(R.id.progressBar);

        ImageView image = findViewById(R.id.image);
        findViewById(R.id.share).setOnClickListener(this::shareFile);
        findViewById(R.id.manage).setOnClickListener(this::openManager);
        Bundle extras = getIntent().getExtras();
        // The path extra is required, since new File(null) throws; video defaults to false and
        // album_id to null.
        String path = extras.getString("path");
        // The task gets the last part of the path as its file name.
        uploader = new UploadTask(this,new File(path).getName(),path,getIntent().getBooleanExtra("video",false),getIntent().getStringExtra("album_id"), this);

        GlideHelper.getRequests(this).asDrawable().load(uploader.mainFile)
                .apply(new com.bumptech.glide.request.RequestOptions().fitCenter().centerInside().circleCrop().autoClone().override(200, 200))
                .into(new SimpleTarget<Drawable>(){
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // A file the preview cannot load counts as unsupported: an unsupported_file event
                // with its path is logged and the screen closes without starting the upload.
                f.a.a.e_2.g(UploadingActivity.this, R.string.n106, Toast.LENGTH_SHORT).show();
                Bundle bundle = new Bundle();
                bundle.putString("file", uploader.mainFile.getAbsolutePath());
                logEvent("unsupported_file",bundle);
                finish();
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                // The upload starts only at the end of this method, so progress updates find
                // fillDrawable already set.
                fillDrawable = new a(resource);
                image.setImageDrawable(fillDrawable);
                fillDrawable.e(false);
                fillDrawable.setLevel(0);
                fillDrawable.g(6);
                fillDrawable.h(550);
                fillDrawable.i(4);
                uploader.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Destroyed without finishing (a configuration change, the system): the upload is cancelled
        // as back does. The looping animations stop without their end handlers starting them again.
        if (!isFinishing()) uploader.cancel();
        moon.animate().setListener(null).cancel();
        stars.animate().setListener(null).cancel();
        rocket.animate().setListener(null).cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The gyroscope observer is registered only between onResume and onPause.
        gyroscopeObserver.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gyroscopeObserver.register(this);
    }

    /**
     * The icon is picked from the state before the flip: with paused false it shows puse_c_2, then
     * paused becomes true.
     */
    public void puse(View view){
        ((ImageView)findViewById(R.id.puse_c)).setImageDrawable(getResources().getDrawable(paused ? R.drawable.puse_c : R.drawable.puse_c_2));
        paused = !paused;
    }

    @Override
    public void onFinished(String pictureId, @Nullable String videoId) {
        findViewById(R.id.finished_buttons).setVisibility(View.VISIBLE);
        findViewById(R.id.loading_view).setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        SharedPreferences sharedPreferences = getSharedPreferences("data",MODE_PRIVATE);
        // The tooltip sequence runs 1.5 s after the buttons appear, while FirstImageSpot is unset
        // or true. Only the callback given to sequence.q sets it false, so the sequence runs on
        // each finish until that callback has run.
        if (sharedPreferences.getBoolean("FirstImageSpot",true)){
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The share and manage texts differ for video and image uploads.
                    i_2 shareTarget = buildTooltip(findViewById(R.id.share), getString(uploader.video ? R.string.n107 : R.string.n108), getString(R.string.n109), dpToPx(40), 1);
                    i_2 manageTarget = buildTooltip(findViewById(R.id.manage), getString(R.string.s16), getString(uploader.video?R.string.n112:R.string.n111), dpToPx(40), 1);
                    i_2 pauseTarget = buildTooltip(findViewById(R.id.pause), getString(R.string.id_799), getString(R.string.id_800), dpToPx(40), 1);

                    j_2 sequence = j_2.x(UploadingActivity.this);
                    sequence.o(true);
                    sequence.r(ContextCompat.getColor(UploadingActivity.this,R.color.background));
                    sequence.p(1000);
                    sequence.n(new DecelerateInterpolator(2));
                    sequence.s(new i_2[]{shareTarget, manageTarget, pauseTarget});
                    sequence.q(new c_2() {
                        @Override
                        public void a() {
                            sharedPreferences.edit().putBoolean("FirstImageSpot",false).apply();
                        }
                    });
                    sequence.o(true);
                    sequence.u();
                }
            },1500);
        }
        // The extra effects play only when the upload_winning remote-config value is exactly true.
        if(FirebaseRemoteConfig.getInstance().getString("upload_winning").equals("true")) playWinningEffects();
    }

    @Override
    public void onError(@Nullable String error) {
        // A non-null error is passed to e_2.i before closing; a null error closes the screen with
        // nothing else.
        if(error != null){
            f.a.a.e_2.i(this, error, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
