/*
 * Concrete builder for float-valued animations. create constructs the builder, which sets self,
 * and then replaces the blank animator from createAnimator with one holding the given float
 * values.
 */
package app.animation;

import com.nineoldandroids.animation.ValueAnimator;

/**
 *
 * @see AnimatorBuilder
 * @see ValueAnimator#ofFloat(float...)
 */
public class FloatAnimatorBuilder extends AnimatorBuilder<FloatAnimatorBuilder> {

    public FloatAnimatorBuilder() {
        // The base class requires this; without it, setters guarded by checkChild throw
        // IllegalStateException.
        self = this;
    }

    /**
     * Replaces the animator made by createAnimator with the one from ValueAnimator.ofFloat(values).
     */
    public static FloatAnimatorBuilder create(float... values) {
        FloatAnimatorBuilder animatorBuilder = new FloatAnimatorBuilder();
        animatorBuilder.setAnimator(ValueAnimator.ofFloat(values));
        return animatorBuilder;
    }


    @Override
    public ValueAnimator createAnimator() {
        return new ValueAnimator();
    }

    public FloatAnimatorBuilder repeat(int count) {
        return super.setRepeat(count);
    }
}
