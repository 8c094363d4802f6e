// Stand-in for spots-dialog (com.github.d-max:spots-dialog): dmax.dialog.SpotsDialog.
// A progress dialog showing its message above a row of spots that light up one after another.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SpotsDialog extends AlertDialog {

    private CharSequence message;
    private TextView messageView;

    private SpotsDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getContext().getResources().getDisplayMetrics().density;
        int pad = (int) (24 * density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(pad, pad, pad, pad);
        messageView = new TextView(getContext());
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(message);
        layout.addView(messageView);
        layout.addView(new SpotsView(getContext()),
                new LinearLayout.LayoutParams((int) (160 * density), (int) (32 * density)));
        setContentView(layout);
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public CharSequence getMessage() {
        return message;
    }

    /**
     * Has no setMessage or setTheme, unlike the library's builder, so a message can only be set on
     * the built dialog.
     */
    public static class Builder {

        private Context context;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            return new SpotsDialog(context, cancelable);
        }
    }

    /** Five spots; the lit one moves on every 150 ms while the view is shown. */
    private static class SpotsView extends View {

        /**
         * The library's spots slide across the dialog; here they stay in place and only the
         * highlight moves along.
         */
        private static final int COUNT = 5;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int lit;
        private final Runnable step = new Runnable() {
            @Override
            public void run() {
                lit = (lit + 1) % COUNT;
                invalidate();
                postDelayed(this, 150);
            }
        };

        SpotsView(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            postDelayed(step, 150);
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(step);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cell = getWidth() / (float) COUNT;
            float r = Math.min(cell, getHeight()) / 4f;
            for (int i = 0; i < COUNT; i++) {
                paint.setColor(i == lit ? Color.DKGRAY : Color.LTGRAY);
                canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, i == lit ? r * 1.3f : r, paint);
            }
        }
    }
}
