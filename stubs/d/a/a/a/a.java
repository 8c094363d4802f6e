// Stand-in for the bottom bar library (shrunk names as the app calls it): shows a bar view along
// the bottom of the activity, over its content, and hides it again.
package d.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class a {
    private final View bar;
    private boolean animated = true;

    public a(View bar) {
        this.bar = bar;
    }

    /** Whether showing and hiding fade the bar in and out. */
    public void c(boolean animated) {
        this.animated = animated;
    }

    /** Shows the bar over the activity that anchor belongs to. */
    public void d(View anchor) {
        bar.animate().cancel();
        if (bar.getParent() != null) {
            bar.setAlpha(1f);
            return;
        }
        Context context = anchor.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (animated) {
            bar.setAlpha(0f);
            bar.animate().alpha(1f);
        } else {
            bar.setAlpha(1f);
        }
    }

    /** Hides the bar. */
    public void a() {
        final ViewGroup parent = (ViewGroup) bar.getParent();
        if (parent == null) return;
        bar.animate().cancel();
        if (animated) {
            bar.animate().alpha(0f).withEndAction(() -> parent.removeView(bar));
        } else {
            parent.removeView(bar);
        }
    }
}
