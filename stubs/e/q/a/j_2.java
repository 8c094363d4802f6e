// Stand-in for the Spotlight library (shrunk names as the app calls it): shows its targets one by
// one over the activity. An overlay view added to the activity's decor view dims the screen, leaves
// a round hole at the current target with its title and description beside it, and a tap moves on
// to the next target; after the last one the overlay is removed and the listener is called.
package e.q.a;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

/**
 * Builder setters only store values; u() adds one full-screen Overlay to the decor view and calls
 * show(0). Each show(index) rebuilds the text block and places it under the spot (side ≤ 0) or
 * over it (side > 0), using margins from the target's y and radius. It then animates fraction from
 * 0 to 1, which fades the text in and grows the even-odd hole drawn in onDraw. An ACTION_UP within
 * the full radius, or anywhere after o(true), moves to the next index, and onTouchEvent returns
 * true for every event. The overlay colour, and the black or white text chosen from its luminance,
 * are fixed when the overlay is built.
 */
public class j_2 {
    private final Activity activity;
    private boolean closedOnTouchedOutside;
    private int overlayColor = 0xCC000000;
    private long duration = 1000;
    private TimeInterpolator interpolator = new DecelerateInterpolator(2f);
    private i_2[] targets = new i_2[0];
    private c_2 listener;

    private j_2(Activity activity) {
        this.activity = activity;
    }

    public static j_2 x(Activity activity) {
        return new j_2(activity);
    }

    /** When true a tap anywhere moves on; otherwise only a tap inside the spot does. */
    public j_2 o(boolean closedOnTouchedOutside) {
        this.closedOnTouchedOutside = closedOnTouchedOutside;
        return this;
    }

    public j_2 r(int overlayColor) {
        this.overlayColor = overlayColor;
        return this;
    }

    public j_2 p(long duration) {
        this.duration = duration;
        return this;
    }

    public j_2 n(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public j_2 s(i_2... targets) {
        this.targets = targets;
        return this;
    }

    public j_2 q(c_2 listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the tour over the activity. */
    public void u() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Overlay overlay = new Overlay(activity);
        decor.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.show(0);
    }

    private class Overlay extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int textColor;
        private int index;
        private float fraction;

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            paint.setColor(overlayColor);
            textColor = ColorUtils.calculateLuminance(overlayColor | 0xFF000000) > 0.5 ? Color.BLACK : Color.WHITE;
        }

        void show(int index) {
            this.index = index;
            removeAllViews();
            if (index >= targets.length) {
                ((ViewGroup) getParent()).removeView(this);
                if (listener != null) listener.a();
                return;
            }
            i_2 target = targets[index];
            float density = getResources().getDisplayMetrics().density;
            int padding = (int) (16 * density);

            LinearLayout text = new LinearLayout(getContext());
            text.setOrientation(LinearLayout.VERTICAL);
            text.setPadding(padding, padding, padding, padding);
            TextView title = new TextView(getContext());
            title.setText(target.title);
            title.setTextSize(20);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(textColor);
            TextView description = new TextView(getContext());
            description.setText(target.description);
            description.setTextColor(textColor);
            text.addView(title);
            text.addView(description);

            int height = activity.getWindow().getDecorView().getHeight();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (target.side > 0) {
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = Math.max(0, (int) (height - target.y + target.radius));
            } else {
                params.gravity = Gravity.TOP;
                params.topMargin = Math.max(0, (int) (target.y + target.radius));
            }
            addView(text, params);

            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(duration);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(a -> {
                fraction = (float) a.getAnimatedValue();
                text.setAlpha(fraction);
                invalidate();
            });
            animator.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (index >= targets.length) return;
            i_2 target = targets[index];
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addCircle(target.x, target.y, target.radius * fraction, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && index < targets.length) {
                i_2 target = targets[index];
                boolean inside = Math.hypot(event.getX() - target.x, event.getY() - target.y) <= target.radius;
                if (inside || closedOnTouchedOutside) show(index + 1);
            }
            return true;
        }
    }
}
