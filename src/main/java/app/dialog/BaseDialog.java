/*
 * Shared ground for the app's dialogs: a Dialog subclass that adds the theme and alignment
 * choices, the text colours of each theme as colour strings that callers parse, and a mapping from
 * alignment to a Gravity value.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

/**
 * Base of ActionDialog: its themes, its light and dark text colours and the text alignment.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public enum DialogTheme {LIGHT, DARK}

    public enum TextAlignment {LEFT, CENTER, RIGHT}

    public enum LightColor {
        TITLE("#474747"), CONTENT("#999999"), BUTTON("#212121");

        public final String mColour;

        LightColor(String colour) {
            this.mColour = colour;
        }
    }

    public enum DarkColor {
        TITLE("#CCCCCC"), CONTENT("#999999"), BUTTON("#CCCCCC");

        public final String mColour;

        DarkColor(String colour) {
            this.mColour = colour;
        }
    }

    /**
     * CENTER and RIGHT map to their Gravity constants, LEFT falls to the default branch, and a
     * null alignment throws NullPointerException from the switch.
     */
    public static int toGravity(TextAlignment alignment) {
        switch (alignment) {
            case CENTER:
                return Gravity.CENTER;
            case RIGHT:
                return Gravity.RIGHT;
            default:
                return Gravity.LEFT;
        }
    }
}
