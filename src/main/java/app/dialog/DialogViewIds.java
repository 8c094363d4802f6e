/*
 * Gathers the resource ids of the dialog layout's views in one class, so dialog code and tests
 * find the title, the content, both button rows and their buttons without naming R directly.
 */
package app.dialog;

import com.elrolix.share.R;

/**
 * View ids inside the layout of DialogLayoutIds.dialogLayout.
 */
public final class DialogViewIds {
    public final static int title = R.id.title;
    public final static int content = R.id.content;
    public final static int positiveButton = R.id.positiveButton;
    public final static int negativeButton = R.id.negativeButton;
    public final static int buttonLayout = R.id.buttonLayout;
    public final static int stackedButtonLayout = R.id.stackedButtonLayout;
    public final static int stackedPositiveButton = R.id.stackedPositiveButton;
    public final static int stackedNegativeButton = R.id.stackedNegativeButton;
}
