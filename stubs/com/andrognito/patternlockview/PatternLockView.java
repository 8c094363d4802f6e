// Stand-in for PatternLockView (com.andrognito.patternlockview:patternlockview): PatternLockView.
// A 3x3 grid of dots; a touch drawn over it becomes a pattern (list of dots) for its listeners,
// drawn as dots and a path in the colour of the view mode.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    /**
     * The grid is fixed at 3 by 3 in this stub, unlike the library, which takes the dot count from
     * its dotCount XML attribute.
     */
    private static final int DOT_COUNT = 3;

    private final Dot[][] dots = new Dot[DOT_COUNT][DOT_COUNT];
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int viewMode = PatternViewMode.CORRECT;
    private int normalStateColor = Color.GRAY;
    private int correctStateColor = 0xFF4CAF50;
    private int wrongStateColor = 0xFFF44336;
    private boolean inProgress;
    private float fingerX;
    private float fingerY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    /**
     * Only the base View reads attrs here. The library also reads its own XML attributes, such as
     * the state colours, dot sizes and path width, and this stub ignores them in favour of the
     * fixed defaults in the fields above.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                dots[row][column] = new Dot(row, column);
            }
        }
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public int getPatternViewMode() {
        return viewMode;
    }

    public void setWrongStateColor(int wrongStateColor) {
        this.wrongStateColor = wrongStateColor;
        invalidate();
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    public List<Dot> getPattern() {
        return new ArrayList<>(pattern);
    }

    public void clearPattern() {
        pattern.clear();
        inProgress = false;
        viewMode = PatternViewMode.CORRECT;
        invalidate();
        for (PatternLockViewListener listener : listeners) {
            listener.onCleared();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!pattern.isEmpty()) {
                    clearPattern();
                }
                viewMode = PatternViewMode.CORRECT;
                inProgress = true;
                hitDot();
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    fingerX = event.getHistoricalX(i);
                    fingerY = event.getHistoricalY(i);
                    hitDot();
                }
                fingerX = event.getX();
                fingerY = event.getY();
                hitDot();
                break;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                if (!pattern.isEmpty()) {
                    List<Dot> done = getPattern();
                    for (PatternLockViewListener listener : listeners) {
                        listener.onComplete(done);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                if (!pattern.isEmpty()) {
                    clearPattern();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** Adds the dot under the finger, and first the dot it jumped over, if not yet in the pattern. */
    private void hitDot() {
        float cell = cellSize();
        int column = (int) ((fingerX - left()) / cell);
        int row = (int) ((fingerY - top()) / cell);
        if (row < 0 || row >= DOT_COUNT || column < 0 || column >= DOT_COUNT) {
            return;
        }
        float dx = fingerX - centerX(column);
        float dy = fingerY - centerY(row);
        if (dx * dx + dy * dy > cell * cell * 0.16f) {
            return;
        }
        Dot dot = dots[row][column];
        if (pattern.contains(dot)) {
            return;
        }
        if (pattern.isEmpty()) {
            for (PatternLockViewListener listener : listeners) {
                listener.onStarted();
            }
        } else {
            Dot last = pattern.get(pattern.size() - 1);
            if ((dot.row - last.row) % 2 == 0 && (dot.column - last.column) % 2 == 0) {
                Dot between = dots[(dot.row + last.row) / 2][(dot.column + last.column) / 2];
                if (!pattern.contains(between)) {
                    addDot(between);
                }
            }
        }
        addDot(dot);
    }

    private void addDot(Dot dot) {
        pattern.add(dot);
        List<Dot> progress = getPattern();
        for (PatternLockViewListener listener : listeners) {
            listener.onProgress(progress);
        }
    }

    private float cellSize() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(1, Math.min(w, h)) / (float) DOT_COUNT;
    }

    private float left() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (w - cellSize() * DOT_COUNT) / 2f;
    }

    private float top() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (h - cellSize() * DOT_COUNT) / 2f;
    }

    private float centerX(int column) {
        return left() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return top() + cellSize() * (row + 0.5f);
    }

    private int stateColor() {
        if (viewMode == PatternViewMode.WRONG) {
            return wrongStateColor;
        }
        if (viewMode == PatternViewMode.AUTO_DRAW || inProgress) {
            return normalStateColor;
        }
        return correctStateColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        int color = stateColor();
        if (!pattern.isEmpty()) {
            path.reset();
            for (int i = 0; i < pattern.size(); i++) {
                Dot dot = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(dot.column), centerY(dot.row));
                } else {
                    path.lineTo(centerX(dot.column), centerY(dot.row));
                }
            }
            if (inProgress) {
                path.lineTo(fingerX, fingerY);
            }
            pathPaint.setColor(color);
            pathPaint.setStrokeWidth(cell * 0.06f);
            canvas.drawPath(path, pathPaint);
        }
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                boolean selected = pattern.contains(dots[row][column]);
                dotPaint.setColor(selected ? color : normalStateColor);
                canvas.drawCircle(centerX(column), centerY(row), cell * (selected ? 0.12f : 0.08f), dotPaint);
            }
        }
    }

    /** View modes for setViewMode. */
    public interface PatternViewMode {
        int CORRECT = 0;
        int AUTO_DRAW = 1;
        int WRONG = 2;
    }

    /** One dot of the grid. */
    public static class Dot {

        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }
}
