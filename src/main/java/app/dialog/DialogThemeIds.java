/*
 * Holds the light and dark style ids that ActionDialog chooses between using its dark-theme flag.
 */
package app.dialog;

import com.elrolix.share.R;

public final class DialogThemeIds {
    public final static int lightStyle = R.style.ActionDialogLight;
    public final static int darkStyle = R.style.ActionDialogDark;
}
