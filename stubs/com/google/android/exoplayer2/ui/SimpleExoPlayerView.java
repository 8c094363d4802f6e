// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer-ui, 2.6-era API):
// ui.SimpleExoPlayerView. It shows its player: a black frame with a play or pause mark for the
// player's play state; a tap toggles play, as the real view's controller does.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private SimpleExoPlayer player;
    private final Player.EventListener redraw = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            invalidate();
        }
    };

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        paint.setColor(Color.WHITE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                    invalidate();
                }
            }
        });
    }

    public void setPlayer(SimpleExoPlayer player) {
        if (this.player == player) {
            return;
        }
        // The previous player keeps the redraw listener here, while the real view removes its
        // listener from the old player before switching.
        this.player = player;
        if (player != null) {
            player.addListener(redraw);
        }
        invalidate();
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (player == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 10f;
        paint.setAlpha(200);
        if (player.getPlayWhenReady()) {
            canvas.drawRect(cx - r * 0.8f, cy - r, cx - r * 0.25f, cy + r, paint);
            canvas.drawRect(cx + r * 0.25f, cy - r, cx + r * 0.8f, cy + r, paint);
        } else {
            path.reset();
            path.moveTo(cx - r * 0.7f, cy - r);
            path.lineTo(cx + r, cy);
            path.lineTo(cx - r * 0.7f, cy + r);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
