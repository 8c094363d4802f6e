/*
 * Wraps a nineoldandroids ValueAnimator behind chainable setters that return the subclass type T,
 * so a chain like create(...).setRepeat(2).start() keeps the concrete builder type. The base
 * constructor asks the subclass for an animator through createAnimator. The subclass constructor
 * must then assign self. Setters that call checkChild throw IllegalStateException while it is
 * unset.
 */
package app.animation;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * describe: an builder to create different animator
 */
public abstract class AnimatorBuilder<T extends AnimatorBuilder> {

    private ValueAnimator animator;
    /**
     * Points at the concrete builder and is what each setter returns, so setters without
     * checkChild return null until a subclass assigns it.
     */
    protected T self;

    public AnimatorBuilder() {
        // Runs before any subclass constructor body, so createAnimator must not rely on subclass
        // fields being set.
        animator = createAnimator();
    }

    private void checkChild() {
        if (self == null) {
            throw new IllegalStateException("child must be set in child's Constructor!not method:initDefaultValueAnimator");
        }
    }

    /**
     * @see ValueAnimator#addListener(AnimatorListener)
     */
    public T addListener(AnimatorListener listener) {
        animator.addListener(listener);
        checkChild();
        return self;
    }

    public T addUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        animator.addUpdateListener(listener);
        checkChild();
        return self;
    }

    public T addPauseListener(AnimatorListener listener) {
        animator.addListener(listener);
        checkChild();
        return self;
    }

    public abstract ValueAnimator createAnimator();

    public T setStartDelay(long delay) {
        animator.setStartDelay(delay);
        return self;
    }

    public T setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
        checkChild();
        return self;
    }

    public T setRepeat(int repeat) {
        animator.setRepeatCount(repeat);
        checkChild();
        return self;
    }


    /**
     * Listeners and settings applied to the previous animator are not carried over to the new one.
     */
    public T setAnimator(ValueAnimator animator) {
        this.animator = animator;
        return self;
    }

    public ValueAnimator getAnimator() {
        return animator;
    }


    public T start() {
        animator.start();
        return self;
    }

    @Override
    public String toString() {
        return animator.toString();
    }

    public long getDuration() {
        return animator.getDuration();
    }
}
