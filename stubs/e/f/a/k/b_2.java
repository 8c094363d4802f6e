// Stand-in for the ColorPicker library (shrunk names as the app calls it): builds the colour
// picker dialog, which hands the chosen colour to the positive button's listener.
package e.f.a.k;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import e.f.a.c_2;

public class b_2 {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int initialColor = Color.WHITE;
    private int density = 10;
    private CharSequence positiveText;
    private a positiveListener;

    private b_2(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static b_2 m(Context context) {
        return new b_2(context);
    }

    public b_2 k(String title) {
        builder.setTitle(title);
        return this;
    }

    public b_2 g(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /** The stand-in draws every wheel type as the same grid. */
    public b_2 l(c_2.c_3 wheelType) {
        return this;
    }

    /** Number of hues across the grid. */
    public b_2 c(int density) {
        this.density = density;
        return this;
    }

    public b_2 j(CharSequence text, a listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public b_2 i(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog b() {
        final c_2 picker = new c_2(context, density, initialColor);
        builder.setView(picker);
        if (positiveListener != null) {
            builder.setPositiveButton(positiveText, (dialog, which) -> {
                int color = picker.getSelectedColor();
                positiveListener.a(dialog, color, new Integer[]{color});
            });
        }
        return builder.create();
    }
}
