// Stand-in for PanoramaImageView (com.gjiazhe:PanoramaImageView):
// com.gjiazhe.panoramaimageview.PanoramaImageView. It draws its image scaled to cover the view and
// slides the part that overflows with the device's tilt from its GyroscopeObserver.
package com.gjiazhe.panoramaimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Unlike the library view, this stub reads none of the library's XML attributes, since the
 * AttributeSet goes only to ImageView, and draws no scrollbar; it shifts the image along both axes
 * by whatever tilt progress it is given.
 */
public class PanoramaImageView extends ImageView {

    private float progressX;
    private float progressY;

    public PanoramaImageView(Context context) {
        this(context, null);
    }

    public PanoramaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGyroscopeObserver(GyroscopeObserver observer) {
        if (observer != null) {
            observer.addPanoramaImageView(this);
        }
    }

    void updateProgress(float progressX, float progressY) {
        this.progressX = progressX;
        this.progressY = progressY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        float scale = Math.max(width / (float) dw, height / (float) dh);
        float overflowX = (dw * scale - width) / 2f;
        float overflowY = (dh * scale - height) / 2f;
        int save = canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        canvas.translate(getPaddingLeft() - overflowX + overflowX * progressX,
                getPaddingTop() - overflowY + overflowY * progressY);
        canvas.scale(scale, scale);
        drawable.setBounds(0, 0, dw, dh);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }
}
