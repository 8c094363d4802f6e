// Stand-in for Shine (com.github.luhaoaimama1:Shine, package zone.com.lightsweep): ShineAnimator,
// called zone.com.lightsweep.b_2 in the first commit. It runs the sweep of a ShineImageView or
// ShineTextView over and over, from the start delay on, until the view leaves the window.
package zone.com.lightsweep;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

import app.animation.AnimatorBuilder;

public class ShineAnimator extends AnimatorBuilder<ShineAnimator> {

    private static final long DEFAULT_DURATION = 2000L;

    public ShineAnimator() {
        self = this;
    }

    @Override
    public ValueAnimator createAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DEFAULT_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    /** The view must be a ShineImageView or ShineTextView. */
    public ShineAnimator setShineView(final View view) {
        final Shineable shineable = (Shineable) view;
        addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shineable.setShineProgress((Float) animation.getAnimatedValue());
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                getAnimator().cancel();
                shineable.setShineProgress(-1f);
            }
        });
        return self;
    }

    public ShineAnimator setDuration(long duration) {
        getAnimator().setDuration(duration);
        return self;
    }
}
