// Stand-in for ui.toast.compat.ToastHelper (a toast helper library not on any registry): makeText
// gives a plain android.widget.Toast, as Toast.makeText does.
package ui.toast.compat;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static Toast makeText(Context context, int message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
