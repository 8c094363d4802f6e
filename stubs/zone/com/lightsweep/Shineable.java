// Part of the stand-in for Shine (com.github.luhaoaimama1:Shine, package zone.com.lightsweep):
// what ShineImageView and ShineTextView share, a light sweep at a given progress drawn over
// what the view has drawn, and only where it has drawn.
package zone.com.lightsweep;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import zone.com.lightsweep.graphics.ReflectUtils;

public interface Shineable {

    int SWEEP_COLOR = 0xCCFFFFFF;
    float REFLECT_DEGREE = 30f;

    /** 0 puts the sweep before the left edge, 1 past the right edge; below 0 nothing is drawn. */
    void setShineProgress(float progress);

    /**
     * Draws the sweep for the view's content, which draw() puts into a layer first, so the sweep
     * lands only on the content's own pixels.
     */
    static void drawShine(Canvas canvas, int width, int height, float progress, Paint paint, Runnable draw) {
        if (progress < 0f || width <= 0 || height <= 0) {
            draw.run();
            return;
        }
        int layer = canvas.saveLayer(0, 0, width, height, null);
        draw.run();
        float band = width * 0.3f;
        double angle = Math.toRadians(REFLECT_DEGREE);
        float dx = (float) Math.cos(angle) * band / 2f;
        float dy = (float) Math.sin(angle) * band / 2f;
        float x = -band + (width + 2f * band) * progress;
        float y = height / 2f;
        int edge = ReflectUtils.toTransparentColor(SWEEP_COLOR);
        paint.setShader(new LinearGradient(x - dx, y - dy, x + dx, y + dy,
                new int[]{edge, SWEEP_COLOR, edge}, null, Shader.TileMode.CLAMP));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawRect(0, 0, width, height, paint);
        canvas.restoreToCount(layer);
    }
}
