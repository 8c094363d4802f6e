// Stand-in for fancybuttons (com.github.medyo:fancybuttons): mehdi.sakout.fancybuttons.FancyButton.
// A rounded button drawn in its background colour (its focus colour while pressed or focused),
// with a border in its border colour and its text, if any, in its text colour.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class FancyButton extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private int backgroundColor = Color.TRANSPARENT;
    private int focusBackgroundColor = Color.TRANSPARENT;
    private int borderColor = Color.TRANSPARENT;
    private int textColor = Color.WHITE;
    private String text;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        // This stub reads none of the library's fb_ layout attributes, so text and colours come
        // only from the setters, unlike the library, which builds the button from them. The radius
        // is fixed at 8 dp and the border width at 2 dp.
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setFocusBackgroundColor(int color) {
        focusBackgroundColor = color;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = borderPaint.getStrokeWidth() / 2f;
        float radius = 8 * density;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        boolean focused = (isPressed() || isFocused()) && focusBackgroundColor != Color.TRANSPARENT;
        fillPaint.setColor(focused ? focusBackgroundColor : backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        borderPaint.setColor(borderColor);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
        if (text != null) {
            textPaint.setColor(textColor);
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }
}
