// Stand-in for the ColorPicker library (shrunk names as the app calls it): told the chosen colour
// when the dialog's positive button is pressed.
package e.f.a.k;

import android.content.DialogInterface;

public interface a {
    /** The chosen colour, and all colours chosen (only that one here). */
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
