package app.dialog;

/**
 * Theme resource ids handed to ContextThemeWrapper when an ActionDialog is built.
 */
public final class DialogThemeIds {
    public final static int lightStyle = 2131951883;
    public final static int darkStyle = 2131951884;
}
