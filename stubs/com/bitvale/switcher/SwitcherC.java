// Stand-in for Switcher (com.bitvale:switcher): com.bitvale.switcher.SwitcherC, a round switch.
// A click flips it; every change of state goes to its listener. Drawn as a track with a knob, in
// the on colour while checked.
package com.bitvale.switcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Unlike the library's switch, this stub reads none of the library's XML attributes, since the
 * AttributeSet goes only to View, so both colours start at the fixed values below and only the on
 * colour can be changed, through setOnColor.
 */
public class SwitcherC extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private int onColor = 0xFF48EA8B;
    private int offColor = 0xFFBDBDBD;
    private boolean checked;
    private Function1<? super Boolean, Unit> listener;

    public SwitcherC(Context context) {
        this(context, null);
    }

    public SwitcherC(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    /** There is no animation to run, so withAnimation changes nothing. */
    public void setChecked(boolean checked, boolean withAnimation) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.invoke(checked);
        }
    }

    public void setOnCheckedChangeListener(Function1<? super Boolean, Unit> listener) {
        this.listener = listener;
    }

    public void setOnColor(int onColor) {
        this.onColor = onColor;
        invalidate();
    }

    @Override
    public boolean performClick() {
        setChecked(!checked, true);
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float radius = h / 2f;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(checked ? onColor : offColor);
        canvas.drawRoundRect(track, radius, radius, paint);
        float knob = radius * 0.75f;
        float cx = checked ? track.right - radius : track.left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, track.centerY(), knob, paint);
    }
}
