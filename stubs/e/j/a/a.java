// Stand-in for the DragSelectRecyclerView library (shrunk names as the app calls it): a touch
// listener for a RecyclerView; once a drag selection is started at a position (on a long press),
// moving the finger selects the range of items between that position and the one under the
// finger, until the finger is lifted.
package e.j.a;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class a implements RecyclerView.OnItemTouchListener {
    private b_2 processor;
    private boolean active;
    private int start;
    private int lastStart;
    private int lastEnd;

    public a t(b_2 processor) {
        this.processor = processor;
        return this;
    }

    /** Starts a drag selection at position. */
    public void p(int position) {
        active = true;
        start = lastStart = lastEnd = position;
        if (processor != null) processor.started(position);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        if (!active) return false;
        onTouchEvent(recyclerView, event);
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) moveTo(position);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = false;
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** Selects what the range start..position newly covers and unselects what it no longer covers. */
    private void moveTo(int position) {
        int newStart = Math.min(start, position);
        int newEnd = Math.max(start, position);
        if (processor != null) {
            if (newStart < lastStart) processor.changed(newStart, lastStart - 1, true);
            if (newStart > lastStart) processor.changed(lastStart, newStart - 1, false);
            if (newEnd > lastEnd) processor.changed(lastEnd + 1, newEnd, true);
            if (newEnd < lastEnd) processor.changed(newEnd + 1, lastEnd, false);
        }
        lastStart = newStart;
        lastEnd = newEnd;
    }
}
