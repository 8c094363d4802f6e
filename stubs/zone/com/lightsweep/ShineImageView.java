// Stand-in for Shine (com.github.luhaoaimama1:Shine, package zone.com.lightsweep): ShineImageView,
// an ImageView with a light sweep over its image, moved by ShineAnimator.
package zone.com.lightsweep;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShineImageView extends ImageView implements Shineable {

    private final Paint shinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float shineProgress = -1f;

    public ShineImageView(Context context) {
        this(context, null);
    }

    public ShineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setShineProgress(float progress) {
        shineProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        Shineable.drawShine(canvas, getWidth(), getHeight(), shineProgress, shinePaint, new Runnable() {
            @Override
            public void run() {
                ShineImageView.super.onDraw(canvas);
            }
        });
    }
}
