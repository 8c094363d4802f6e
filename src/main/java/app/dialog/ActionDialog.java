/*
 * Builds an alert dialog with a title, optional content and one or two buttons from settings
 * collected in ActionDialogBuilder. The private constructor copies builder values into parallel
 * four-slot arrays (title, content, positive, negative). It then inflates the layout, binds text
 * and styling, picks the side-by-side or stacked button row, wires click listeners and applies
 * colours. The order matters: layoutButtons rebinds the button slots to different views, so
 * listeners and colours are applied after it to reach the buttons actually shown. Either button
 * calls the optional listener and then dismisses the dialog.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionDialog extends BaseDialog {
    private Context context;
    private View rootView;
    /**
     * Initialised as [Title, Content, Positive button, Negative button]
     */
    private View[] views = new View[4];
    /**
     * An empty string marks a slot as absent, and bindViews then hides that view with GONE.
     */
    private String[] texts = new String[]{"", "", "", ""};
    private LinearLayout[] buttonContainers = new LinearLayout[2];
    private ActionDialogListener listener;
    private BaseDialog.DialogTheme theme = BaseDialog.DialogTheme.LIGHT;
    /**
     * Zero means the theme default in applyTextColors, so fully transparent black cannot be chosen
     * explicitly.
     */
    private int positiveColor, negativeColor, titleColor, contentColor;
    private TextAlignment titleAlignment = TextAlignment.LEFT, contentAlignment = TextAlignment.LEFT,
            buttonAlignment = TextAlignment.RIGHT;
    private Typeface typeface;
    /**
     * Sizes in sp, indexed like views; the builder defaults are 22, 18, 14 and 14.
     */
    private int textSizes[] = new int[4];
    private final boolean reverseButtons;
    private boolean stackButtons;
    Drawable buttonBackground;

    private ActionDialog(ActionDialogBuilder builder) {
        // The dialog is themed with the dark style when darkTheme is set, otherwise with the light
        // style.
        super(new ContextThemeWrapper(builder.context, builder.darkTheme ? DialogThemeIds.darkStyle : DialogThemeIds.lightStyle));
        this.context = builder.context;
        // Only ever switches to DARK; otherwise the LIGHT field default stays.
        this.theme = builder.darkTheme ? DialogTheme.DARK : this.theme;
        this.texts[0] = builder.title;
        this.texts[1] = builder.content;
        this.texts[2] = builder.positiveText;
        this.texts[3] = builder.negativeText;
        this.positiveColor = builder.positiveColor;
        this.negativeColor = builder.negativeColor;
        this.titleColor = builder.titleColor;
        this.contentColor = builder.contentColor;
        this.titleAlignment = builder.titleAlignment;
        this.textSizes[0] = builder.titleSize;
        this.textSizes[1] = builder.contentSize;
        this.textSizes[2] = builder.positiveTextSize;
        this.textSizes[3] = builder.negativeTextSize;
        this.contentAlignment = builder.contentAlignment;
        this.buttonAlignment = builder.buttonAlignment;
        this.typeface = builder.typeface;
        this.reverseButtons = builder.reverseButtons;
        this.stackButtons = builder.stackButtons;
        this.buttonBackground = builder.buttonBackground;
        initViews();
        bindViews(views, texts);
        // Must follow bindViews, because the width test measures the button text that bindViews
        // has just set.
        layoutButtons();
        // Runs after layoutButtons, which may have replaced views[2] and views[3] with the stacked
        // pair.
        setButtonListeners();
        applyTextColors();
    }

    /**
     * Each slot takes its explicit colour when nonzero, otherwise the theme's TITLE, CONTENT or
     * BUTTON colour string parsed by Color.parseColor. Both buttons share the BUTTON default. A
     * custom background goes only on the positive button.
     */
    private void applyTextColors() {
        ((TextView) views[0]).setTextColor(titleColor == 0 ? Color.parseColor(theme == DialogTheme.LIGHT ? BaseDialog.LightColor.TITLE.mColour : BaseDialog.DarkColor.TITLE.mColour) : this.titleColor);
        ((TextView) views[1]).setTextColor(contentColor == 0 ? Color.parseColor(theme == DialogTheme.LIGHT ? BaseDialog.LightColor.CONTENT.mColour : BaseDialog.DarkColor.CONTENT.mColour) : this.contentColor);
        ((Button) views[2]).setTextColor(positiveColor == 0 ? Color.parseColor(theme == DialogTheme.LIGHT ? BaseDialog.LightColor.BUTTON.mColour : BaseDialog.DarkColor.BUTTON.mColour) : this.positiveColor);
      ((Button) views[3]).setTextColor(negativeColor == 0 ? Color.parseColor(theme == DialogTheme.LIGHT ? BaseDialog.LightColor.BUTTON.mColour : BaseDialog.DarkColor.BUTTON.mColour) : this.negativeColor);
        if (this.buttonBackground != null)
            views[2].setBackgroundDrawable(this.buttonBackground);
    }

    private void layoutButtons() {
        // Stacks only when stacking is enabled and either label is wider than 56dp in its current
        // paint. For example, at density 2.0 the limit is 112px, so a 130px label stacks both
        // buttons. Short labels keep the side-by-side row even when stackButtons is true.
        boolean useStackedButtons = stackButtons &&
                (
                        ((Button) views[2]).getPaint().measureText(((Button) views[2]).getText().toString()) > dpToPx(56) ||
                                ((Button) views[3]).getPaint().measureText(((Button) views[3]).getText().toString()) > dpToPx(56)
                );
        buttonContainers[0].setVisibility(useStackedButtons ? View.GONE : View.VISIBLE);
        buttonContainers[1].setVisibility(useStackedButtons ? View.VISIBLE : View.GONE);
        rebindButtons(useStackedButtons);
    }

    private float dpToPx(float dp) {
        // Converts density-independent pixels for the current display, for example 56dp at density
        // 3.0 gives 168px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Identity lookup of a view's slot. A view not found in the array falls back to slot 0, the
     * title.
     */
    private int indexOfView(View v) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] == v) {
                return i;
            }
        }
        return 0;
    }

    private void initViews() {
        // Requested before setContentView; the inflated layout supplies its own title view.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.rootView = LayoutInflater.from(context).inflate(DialogLayoutIds.dialogLayout, null);
        views[0] = rootView.findViewById(DialogViewIds.title);
        views[1] = rootView.findViewById(DialogViewIds.content);
        views[2] = rootView.findViewById(DialogViewIds.positiveButton);
        views[3] = rootView.findViewById(DialogViewIds.negativeButton);
        buttonContainers[0] = rootView.findViewById(DialogViewIds.buttonLayout);
        buttonContainers[1] = rootView.findViewById(DialogViewIds.stackedButtonLayout);
        // Both rows get the same horizontal alignment, so switching rows keeps the buttons on the
        // same side.
        buttonContainers[0].setGravity(Gravity.CENTER_VERTICAL | BaseDialog.toGravity(buttonAlignment));
        buttonContainers[1].setGravity(Gravity.CENTER_VERTICAL | BaseDialog.toGravity(buttonAlignment));
        ((TextView) views[0]).setGravity(Gravity.CENTER_VERTICAL | toGravity(titleAlignment));
        ((TextView) views[1]).setGravity(Gravity.CENTER_VERTICAL | toGravity(contentAlignment));
        this.setContentView(rootView);
    }

    private void setButtonListeners() {
        views[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositive();
                }
                // Runs whether or not a listener is set, so either button closes the dialog.
                dismiss();
            }
        });
        views[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegative();
                }
                dismiss();
            }
        });
    }

    /**
     * Slots 2 and 3 (slot / 2 > 0) are Buttons with upper-cased labels; slots 0 and 1 are
     * TextViews. Sizes are in sp.
     */
    private void bindViews(View[] views, String[] texts) {
        // Both callers pass this object's own arrays, so each view maps back to its own index and
        // its text is copied onto itself.
        for (int i = 0; i < views.length; i++) {
            int slot = indexOfView(views[i]);
            // Hides the slot when its text is empty. A null text throws NullPointerException here.
            this.views[slot].setVisibility(texts[i].equals("") ? View.GONE : View.VISIBLE);
            this.texts[slot] = texts[i];
            if (slot / 2 > 0) {
                Button button = (Button) this.views[slot];
                button.setText(this.texts[slot].toUpperCase());
                button.setTypeface(typeface);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizes[slot]);
            } else {
                TextView textView = (TextView) this.views[slot];
                textView.setText(this.texts[slot]);
                textView.setTypeface(typeface);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizes[slot]);
            }
        }
        // Moves the positive button to index 0 in the negative button's parent so it comes first.
        // This relies on both buttons sharing that parent.
        if (reverseButtons) {
            ((ViewGroup) this.views[3].getParent()).removeView(this.views[2]);
            ((ViewGroup) this.views[3].getParent()).addView((this.views[2]), 0);
        }
    }

    private void rebindButtons(boolean useStackedButtons) {
        // Points the two button slots at the stacked or side-by-side pair so bindViews copies
        // text, typeface and size onto them.
        views[2] = rootView.findViewById(useStackedButtons ? DialogViewIds.stackedPositiveButton : DialogViewIds.positiveButton);
        views[3] = rootView.findViewById(useStackedButtons ? DialogViewIds.stackedNegativeButton : DialogViewIds.negativeButton);
        bindViews(views, texts);

    }

    /**
     * Can be set after build, because the click handlers read the field at click time.
     */
    public ActionDialog setListener(ActionDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ActionDialogListener {
        void onPositive();

        void onNegative();
    }

    public static class ActionDialogBuilder {
        private final Context context;
        private final String title;
        private final String positiveText;
        private String negativeText = "", content = "";
        /**
         * Colours default to 0, meaning theme colour; sizes are in sp.
         */
        private int positiveColor = 0, negativeColor = 0, titleColor = 0, contentColor = 0, titleSize = 22, contentSize = 18, positiveTextSize = 14, negativeTextSize = 14;
        private Drawable buttonBackground;
        Typeface typeface;
        private boolean darkTheme = false, reverseButtons = false, stackButtons = true;
        private TextAlignment titleAlignment = TextAlignment.LEFT, contentAlignment = TextAlignment.LEFT, buttonAlignment = TextAlignment.RIGHT;

        public ActionDialogBuilder(Context context, String title, String positiveText) {
            this.context = context;
            this.title = title;
            this.positiveText = positiveText;
            // Loads the default font from the app's assets for each new builder; setTypeface
            // replaces it.
            this.typeface = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Medium.ttf");
        }

        public ActionDialogBuilder setNegativeColor(int negativeColor) {
            this.negativeColor = negativeColor;
            return this;
        }

        public ActionDialogBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public ActionDialogBuilder setPositiveTextSize(int fontSize) {
            this.positiveTextSize = fontSize;
            return this;
        }

        public ActionDialogBuilder setPositiveColor(int positiveColor) {
            this.positiveColor = positiveColor;
            return this;
        }

        /**
         * Enabling this also right-aligns the title and content and left-aligns the buttons,
         * overwriting alignments set earlier. Disabling it leaves alignments untouched, and
         * alignment setters called afterwards override these values.
         */
        public ActionDialogBuilder setReverseButtons(boolean reverseButtons) {
            this.reverseButtons = reverseButtons;
            if (reverseButtons) {
                this.contentAlignment = this.titleAlignment = TextAlignment.RIGHT;
                this.buttonAlignment = TextAlignment.LEFT;
            }
            return this;
        }

        public ActionDialogBuilder setStackButtons(boolean stackedButtons) {
            this.stackButtons = stackedButtons;
            return this;
        }

        public ActionDialogBuilder setTitleAlignment(TextAlignment titleAlignment) {
            this.titleAlignment = titleAlignment;
            return this;
        }

        public ActionDialogBuilder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

      
        public ActionDialogBuilder setTypeface(Typeface typeface) {
			this.typeface=typeface;
			return this;
		}

		/**
		 * Each call creates a new dialog with its own inflated views.
		 */
		public ActionDialog build() {
            return new ActionDialog(this);
        }

        public ActionDialogBuilder setButtonAlignment(TextAlignment buttonAlignment) {
            this.buttonAlignment = buttonAlignment;
            return this;
        }

        public ActionDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public ActionDialogBuilder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

      
        public ActionDialogBuilder setDarkTheme(boolean darkTheme) {
            this.darkTheme = darkTheme;
            return this;
        }

        public ActionDialogBuilder setNegativeTextSize(int negativeTextSize) {
            this.negativeTextSize = negativeTextSize;
            return this;
        }
    }
}
