/*
 * Holds the layout resource id that ActionDialog inflates, taken from the generated R class.
 */
package app.dialog;

import com.elrolix.share.R;

public final class DialogLayoutIds {
    public final static int dialogLayout = R.layout.action_dialog;

}
