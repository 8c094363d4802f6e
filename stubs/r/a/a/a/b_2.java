// Stand-in for the L-Dialogs library (shrunk names as the app calls it): a dialog with a title, a
// text, and a positive and a negative button that call its click listener, built in code from the
// builder's texts, colours, sizes and typeface.
package r.a.a.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class b_2 extends Dialog {

    /** Told which button was pressed: a() the positive one, b() the negative one. */
    public interface d_2 {
        void a();

        void b();
    }

    private d_2 clickListener;

    private b_2(c_2 builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = builder.context;
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        int background = builder.darkTheme ? 0xFF424242 : Color.WHITE;
        int textColor = builder.darkTheme ? Color.WHITE : 0xDE000000;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding / 2);
        layout.setBackgroundColor(background);
        if (builder.rightToLeft) layout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        TextView title = text(context, builder.title, builder.titleSize, textColor, builder.typeface);
        title.setGravity(gravity(builder.titleAlignment));
        title.setTypeface(builder.typeface, Typeface.BOLD);
        layout.addView(title);
        TextView content = text(context, builder.content, builder.contentSize, textColor, builder.typeface);
        content.setPadding(0, padding / 2, 0, padding / 2);
        layout.addView(content);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(gravity(builder.buttonAlignment));
        if (builder.negativeText != null) {
            Button negative = button(context, builder.negativeText, builder.negativeSize, builder.negativeColor, builder.typeface);
            negative.setOnClickListener(v -> {
                dismiss();
                if (clickListener != null) clickListener.b();
            });
            buttons.addView(negative);
        }
        Button positive = button(context, builder.positiveText, builder.positiveSize, builder.positiveColor, builder.typeface);
        positive.setOnClickListener(v -> {
            dismiss();
            if (clickListener != null) clickListener.a();
        });
        buttons.addView(positive);
        layout.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    public void h(d_2 clickListener) {
        this.clickListener = clickListener;
    }

    private static TextView text(Context context, String value, int sizePx, int color, Typeface typeface) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(color);
        view.setTypeface(typeface);
        if (sizePx > 0) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        return view;
    }

    private static Button button(Context context, String value, int sizePx, int color, Typeface typeface) {
        Button view = new Button(context);
        view.setText(value);
        view.setTextColor(color);
        view.setTypeface(typeface);
        view.setBackgroundColor(Color.TRANSPARENT);
        if (sizePx > 0) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        return view;
    }

    private static int gravity(a.b_2 alignment) {
        return alignment == a.b_2.CENTER ? Gravity.CENTER : Gravity.START;
    }

    public static class c_2 {
        private final Context context;
        private final String title;
        private final String positiveText;
        private String content;
        private String negativeText;
        private boolean darkTheme;
        private Typeface typeface = Typeface.DEFAULT;
        private int positiveColor = 0xFF2196F3;
        private int negativeColor = 0xFF2196F3;
        private boolean rightToLeft;
        private a.b_2 titleAlignment;
        private a.b_2 buttonAlignment;
        private int titleSize;
        private int contentSize;
        private int positiveSize;
        private int negativeSize;

        public c_2(Context context, String title, String positiveText) {
            this.context = context;
            this.title = title;
            this.positiveText = positiveText;
        }

        public c_2 w(String content) {
            this.content = content;
            return this;
        }

        public c_2 B(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public c_2 y(boolean darkTheme) {
            this.darkTheme = darkTheme;
            return this;
        }

        public c_2 I(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public c_2 D(int positiveColor) {
            this.positiveColor = positiveColor;
            return this;
        }

        public c_2 A(int negativeColor) {
            this.negativeColor = negativeColor;
            return this;
        }

        public c_2 E(boolean rightToLeft) {
            this.rightToLeft = rightToLeft;
            return this;
        }

        public c_2 G(a.b_2 titleAlignment) {
            this.titleAlignment = titleAlignment;
            return this;
        }

        public c_2 v(a.b_2 buttonAlignment) {
            this.buttonAlignment = buttonAlignment;
            return this;
        }

        /** Its meaning can't be told from the one caller (it passes false); the stand-in keeps no such option. */
        public c_2 F(boolean value) {
            return this;
        }

        public c_2 H(int titleSizePx) {
            this.titleSize = titleSizePx;
            return this;
        }

        public c_2 x(int contentSizePx) {
            this.contentSize = contentSizePx;
            return this;
        }

        public c_2 C(int positiveSizePx) {
            this.positiveSize = positiveSizePx;
            return this;
        }

        public c_2 z(int negativeSizePx) {
            this.negativeSize = negativeSizePx;
            return this;
        }

        public b_2 u() {
            return new b_2(this);
        }
    }
}
