/*
 * Checks the float animator builder under Robolectric: a built animation runs to its end value and
 * reports its duration, and a builder subclass with the wrong self type is refused.
 */
package app.animation;

import static org.junit.Assert.assertEquals;

import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FloatAnimatorBuilderTest {

    @Test
    public void runsTheAnimationThroughItsValues() {
        // Starts at -1, outside the 0 to 10 range, so the assertion fails if no update ever ran.
        final float[] last = {-1};
        FloatAnimatorBuilder builder = FloatAnimatorBuilder.create(0f, 10f)
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        last[0] = (Float) animation.getAnimatedValue();
                    }
                })
                .repeat(0);
        // The duration is set on the underlying animator, and the last assertion shows that the
        // builder reads it back from there.
        builder.getAnimator().setDuration(100);
        builder.start();
        // Idling the main looper for 500 ms, five times the 100 ms duration, lets the single run
        // finish so the last update carries 10.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(10f, last[0], 0.001f);
        assertEquals(100L, builder.getDuration());
    }

    @Test(expected = IllegalStateException.class)
    public void aSubclassWithoutSelfIsRefused() {
        // The type argument is FloatAnimatorBuilder rather than this anonymous class, and the
        // first chained call is expected to throw IllegalStateException.
        new AnimatorBuilder<FloatAnimatorBuilder>() {
            @Override
            public ValueAnimator createAnimator() {
                return new ValueAnimator();
            }
        }.addUpdateListener(null);
    }
}
