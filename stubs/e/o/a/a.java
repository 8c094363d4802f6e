// Stand-in for the NotificationBanner library (shrunk names as the app calls it): a banner with a
// title and a message shown at the top (or bottom) of the activity for its duration, then removed.
// The banner view is built in code; its title TextView carries the app's id "labelSuccess", found
// by name at run time, which is the id the callers look the title up by.
package e.o.a;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class a {
    /** Banner type: success (green). */
    public static final int s = 1;
    /** Position: top of the activity; any other value puts the banner at the bottom. */
    public static final int q = 1;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final int position;
    private int duration = 2000;

    private a(ViewGroup parent, Context context, String message, int position) {
        this.parent = parent;
        this.position = position;
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(0xFF4CAF50);
        view.setClickable(true);
        TextView title = new TextView(context);
        title.setId(context.getResources().getIdentifier("labelSuccess", "id", context.getPackageName()));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(0xFFFFFFFF);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(0xFFFFFFFF);
        view.addView(title);
        view.addView(text);
    }

    /** A banner over the activity that holds parent. The type is always shown as success. */
    public static a h(ViewGroup parent, Context context, int type, String message, int position) {
        return new a(parent, context, message, position);
    }

    /** How long the banner stays, in milliseconds. */
    public void m(int duration) {
        this.duration = duration;
    }

    public View g() {
        return view;
    }

    public void p() {
        ViewGroup content = parent.getRootView().findViewById(android.R.id.content);
        if (content == null) content = (ViewGroup) parent.getRootView();
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, position == q ? Gravity.TOP : Gravity.BOTTOM));
        final ViewGroup shownIn = content;
        view.postDelayed(() -> shownIn.removeView(view), duration);
    }
}
