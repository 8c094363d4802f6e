// Stand-in for the ColorPicker library (shrunk names as the app calls it): the picker view, a grid
// of colours (one column per hue, one row per shade); a tap selects a colour and outlines it.
package e.f.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lays its circles out in a rectangular grid, while the library's picker arranges them as a wheel
 * around its centre.
 */
public class c_2 extends View {
    private static final int ROWS = 5;

    /**
     * Only FLOWER exists here; the library's wheel type also offers CIRCLE.
     */
    public enum c_3 {
        FLOWER
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int columns;
    private int selected;

    public c_2(Context context, int density, int initialColor) {
        super(context);
        this.columns = Math.max(1, density);
        this.selected = initialColor;
    }

    public int getSelectedColor() {
        return selected;
    }

    private int colorAt(int row, int column) {
        float hue = 360f * column / columns;
        float saturation = (row + 1) / (float) ROWS;
        float value = 1f - 0.4f * row / ROWS;
        return Color.HSVToColor(new float[]{hue, saturation, value});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width / columns * ROWS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) columns;
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < columns; column++) {
                int color = colorAt(row, column);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                float cx = column * cell + cell / 2;
                float cy = row * cell + cell / 2;
                canvas.drawCircle(cx, cy, cell * 0.4f, paint);
                if (color == selected) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(cell * 0.08f);
                    paint.setColor(Color.DKGRAY);
                    canvas.drawCircle(cx, cy, cell * 0.46f, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cell = getWidth() / (float) columns;
        int column = (int) (event.getX() / cell);
        int row = (int) (event.getY() / cell);
        if (column >= 0 && column < columns && row >= 0 && row < ROWS) {
            selected = colorAt(row, column);
            invalidate();
        }
        return true;
    }
}
