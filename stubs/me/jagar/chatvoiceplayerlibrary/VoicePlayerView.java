// Stand-in for ChatVoicePlayer (com.github.JagarYousef:ChatVoicePlayer):
// me.jagar.chatvoiceplayerlibrary.VoicePlayerView. A voice-message player: a tap plays or pauses
// its audio through android.media.MediaPlayer; it draws a play/pause button, the progress bar
// and the time played.
package me.jagar.chatvoiceplayerlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class VoicePlayerView extends View {

    private static final int COLOR = 0xFF616161;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;
    private String audioPath;
    private MediaPlayer mediaPlayer;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                postDelayed(this, 100);
            }
        }
    };

    public VoicePlayerView(Context context) {
        this(context, null);
    }

    public VoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub reads none of the view's layout attributes and keeps a fixed colour, unlike
        // the library, which takes its colours and button options from them.
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
    }

    /** The audio's path or URL; a new one stops what was playing. May be called from any thread. */
    public void setAudio(String audioPath) {
        this.audioPath = audioPath;
        post(new Runnable() {
            @Override
            public void run() {
                release();
                invalidate();
            }
        });
    }

    private void togglePlay() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        } else if (audioPath != null) {
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(audioPath);
                player.prepare();
            } catch (Exception e) {
                player.release();
                return;
            }
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.seekTo(0);
                    invalidate();
                }
            });
            mediaPlayer = player;
            player.start();
        }
        removeCallbacks(progress);
        post(progress);
    }

    private void release() {
        removeCallbacks(progress);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        float r = h * 0.3f;
        float cx = h / 2f;
        float cy = h / 2f;
        boolean playing = mediaPlayer != null && mediaPlayer.isPlaying();
        int position = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
        int duration = mediaPlayer != null ? mediaPlayer.getDuration() : 0;

        paint.setColor(COLOR);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        if (playing) {
            canvas.drawRect(cx - r * 0.4f, cy - r * 0.45f, cx - r * 0.12f, cy + r * 0.45f, paint);
            canvas.drawRect(cx + r * 0.12f, cy - r * 0.45f, cx + r * 0.4f, cy + r * 0.45f, paint);
        } else {
            path.reset();
            path.moveTo(cx - r * 0.3f, cy - r * 0.45f);
            path.lineTo(cx + r * 0.5f, cy);
            path.lineTo(cx - r * 0.3f, cy + r * 0.45f);
            path.close();
            canvas.drawPath(path, paint);
        }

        String time = format(playing || position > 0 ? position : duration);
        float textWidth = paint.measureText(time);
        float barLeft = h;
        float barRight = w - textWidth - 12 * density;
        float barHeight = 3 * density;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(barLeft, cy - barHeight / 2f, barRight, cy + barHeight / 2f, paint);
        if (duration > 0) {
            paint.setColor(COLOR);
            float done = barLeft + (barRight - barLeft) * position / (float) duration;
            canvas.drawRect(barLeft, cy - barHeight / 2f, done, cy + barHeight / 2f, paint);
        }
        paint.setColor(COLOR);
        canvas.drawText(time, w - textWidth - 6 * density, cy - (paint.descent() + paint.ascent()) / 2f, paint);
    }

    private static String format(int millis) {
        int seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
