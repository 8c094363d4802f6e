package app.dialog;

public final class DialogLayoutIds {
    /**
     * Passed to LayoutInflater.inflate as the dialog's layout resource id.
     */
    public final static int dialogLayout = 2131558485;

}
