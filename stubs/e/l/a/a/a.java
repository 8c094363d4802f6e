// Stand-in for the WaveDrawable library (shrunk names as the app calls it): draws a drawable faded,
// and over it the same drawable filled from the bottom up to its level (0..10000) with a moving
// wave along the top of the fill.
package e.l.a.a;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class a extends Drawable implements Runnable {
    private static final long FRAME_MS = 16;

    private final Drawable drawable;
    private final ColorFilter faded;
    private final Path wave = new Path();
    private boolean indeterminate;
    private int amplitude = 10;
    private int length = 200;
    private int speed = 5;
    private float offset;
    private boolean running;

    public a(Drawable drawable) {
        this.drawable = drawable;
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0f);
        faded = new ColorMatrixColorFilter(grey);
    }

    /** When true the fill rises and restarts by itself instead of following the level. */
    public void e(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidateSelf();
    }

    /** Height of the wave, in pixels. */
    public void g(int amplitude) {
        this.amplitude = amplitude;
    }

    /** Length of one wave, in pixels. */
    public void h(int length) {
        this.length = Math.max(1, length);
    }

    /** How far the wave moves each frame, in pixels. */
    public void i(int speed) {
        this.speed = speed;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        drawable.setColorFilter(faded);
        drawable.setAlpha(96);
        drawable.draw(canvas);
        drawable.setColorFilter(null);
        drawable.setAlpha(255);

        int level = getLevel();
        if (level >= 10000) {
            drawable.draw(canvas);
        } else if (level > 0) {
            float top = bounds.bottom - bounds.height() * level / 10000f;
            wave.reset();
            wave.moveTo(bounds.left, bounds.bottom);
            for (int x = bounds.left; x <= bounds.right; x += 4) {
                wave.lineTo(x, top + amplitude * (float) Math.sin(2 * Math.PI * (x + offset) / length));
            }
            wave.lineTo(bounds.right, bounds.bottom);
            wave.close();
            canvas.save();
            canvas.clipPath(wave);
            drawable.draw(canvas);
            canvas.restore();
        }
        if (!running && (indeterminate || (level > 0 && level < 10000))) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    /** One frame of the animation. */
    @Override
    public void run() {
        running = false;
        offset += speed;
        if (indeterminate) setLevel((getLevel() + 50) % 10000);
        invalidateSelf();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        if (!visible) {
            unscheduleSelf(this);
            running = false;
        }
        return super.setVisible(visible, restart);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    /** The fill keeps its own alpha and colour filter: these two are not taken. */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
