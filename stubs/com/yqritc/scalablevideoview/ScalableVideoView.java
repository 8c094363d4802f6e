// Stand-in for android-scalablevideoview (com.yqritc:android-scalablevideoview):
// com.yqritc.scalablevideoview.ScalableVideoView. A TextureView that plays its data source through
// android.media.MediaPlayer; setting the source starts preparing it, and the prepared listener
// hears when it is ready. The player is released when the view leaves the window.
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Never scales the video to a scalable type as the library's view does through a transform, so
 * frames simply fill the view's bounds.
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer mediaPlayer;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    private MediaPlayer player() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            SurfaceTexture texture = getSurfaceTexture();
            if (texture != null) {
                mediaPlayer.setSurface(new Surface(texture));
            }
        }
        return mediaPlayer;
    }

    public void setRawData(int id) throws IOException {
        setDataSource(getContext(), Uri.parse("android.resource://" + getContext().getPackageName() + "/" + id));
    }

    private void setDataSource(Context context, Uri uri) throws IOException {
        MediaPlayer player = player();
        player.reset();
        player.setDataSource(context, uri);
        // Starts preparing at once; in the library, setting the data source only sets it, and
        // prepare must be called before the prepared listener hears anything.
        player.prepareAsync();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        player().setVolume(leftVolume, rightVolume);
    }

    public void setLooping(boolean looping) {
        player().setLooping(looping);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        player().setOnPreparedListener(listener);
    }

    public void start() {
        player().start();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(new Surface(surface));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
