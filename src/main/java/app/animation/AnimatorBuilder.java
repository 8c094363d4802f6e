package app.animation;

import android.view.animation.Interpolator;

import e.k.a.a.a_2;
import e.k.a.j_2;

/**
 * describe: an builder to create different animator
 */
public abstract class AnimatorBuilder<T extends AnimatorBuilder> {

    /**
     * Set first by the super constructor through createAnimator, before any subclass constructor
     * body runs.
     */
    private j_2 animator;
    protected T self;

    /**
     * Calls an overridable method from the constructor, so createAnimator must not rely on
     * subclass fields.
     */
    public AnimatorBuilder() {
        animator = createAnimator();
    }

    /**
     * Guards chained setters against a subclass that never assigned self in its constructor.
     */
    private void checkChild() {
        if (self == null) {
            throw new IllegalStateException("child must be set in child's Constructor!not method:initDefaultValueAnimator");
        }
    }

    /**
     * @see j_2#a(a_2)
     */
    public T addListener(a_2 listener) {
        animator.a(listener);
        checkChild();
        return self;
    }

    public T addUpdateListener(j_2.g_2 listener) {
        animator.t(listener);
        checkChild();
        return self;
    }

    public T addPauseListener(a_2 listener) {
        animator.c(listener);
        checkChild();
        return self;
    }

    public abstract j_2 createAnimator();

    public T setStartDelay(long delay) {
        animator.G(delay);
        return self;
    }

    public T setInterpolator(Interpolator interpolator) {
        animator.I(interpolator);
        checkChild();
        return self;
    }

    public T setRepeat(int repeat) {
        animator.J(repeat);
        checkChild();
        return self;
    }


    /**
     * Replaces the animator entirely; listeners added to the previous one stay with it.
     */
    public T setAnimator(j_2 animator) {
        this.animator = animator;
        return self;
    }

    public j_2 getAnimator() {
        return animator;
    }


    public T start() {
        animator.L();
        return self;
    }

    @Override
    public String toString() {
        return animator.toString();
    }

    public int getDuration() {
        return animator.B();
    }
}
