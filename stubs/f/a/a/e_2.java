// Stand-in for Toasty (com.github.GrenderG:Toasty, es.dmoral.toasty.Toasty), under the shrunk
// names its callers use: each method makes a plain android.widget.Toast with the given text and
// duration (the icon and tint are left out). c, e, f = error; g, h, i = info; k, l, m = success;
// a = custom.
package f.a.a;

import android.content.Context;
import android.widget.Toast;

public class e_2 {
    /** custom(context, message, icon, tint, duration, withIcon, shouldTint) */
    public static Toast a(Context context, int message, int icon, int tint, int duration, boolean withIcon, boolean shouldTint) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast c(Context context, int message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast e(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast f(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast g(Context context, int message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast h(Context context, int message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast i(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast k(Context context, int message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast l(Context context, int message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast m(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
