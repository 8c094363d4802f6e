// Stand-in for hangox PolygonImageView: com.hangox.polygon.PolygonImageView, an ImageView whose
// image is drawn inside a regular hexagon.
package com.hangox.polygon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Always clips to one hexagon, vertex up; unlike the library's view, it reads no attributes for
 * vertex count, rotation or border.
 */
public class PolygonImageView extends ImageView {

    private static final int VERTICES = 6;
    private final Path polygon = new Path();

    public PolygonImageView(Context context) {
        this(context, null);
    }

    public PolygonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        polygon.reset();
        float radius = Math.min(w, h) / 2f;
        for (int i = 0; i < VERTICES; i++) {
            double angle = 2 * Math.PI * i / VERTICES - Math.PI / 2;
            float x = w / 2f + (float) (radius * Math.cos(angle));
            float y = h / 2f + (float) (radius * Math.sin(angle));
            if (i == 0) {
                polygon.moveTo(x, y);
            } else {
                polygon.lineTo(x, y);
            }
        }
        polygon.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(polygon);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
