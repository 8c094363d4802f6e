package app.animation;

import e.k.a.j_2;

/**
 *
 * @see AnimatorBuilder
 * @see j_2#E(float...)
 */
public class FloatAnimatorBuilder extends AnimatorBuilder<FloatAnimatorBuilder> {

    /**
     * self must be assigned here, because checkChild throws while it is null.
     */
    public FloatAnimatorBuilder() {
        self = this;
    }

    /**
     * Replaces the animator made by createAnimator with the one from j_2.E(values).
     */
    public static FloatAnimatorBuilder create(float... values) {
        FloatAnimatorBuilder animatorBuilder = new FloatAnimatorBuilder();
        animatorBuilder.setAnimator(j_2.E(values));
        return animatorBuilder;
    }


    @Override
    public j_2 createAnimator() {
        return new j_2();
    }

    public FloatAnimatorBuilder repeat(int i) {
        return super.setRepeat(i);
    }
}
