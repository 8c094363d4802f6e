// Stand-in for pull-back-layout (com.github.oxoooo:pull-back-layout): ooo.oxo.library.widget.PullBackLayout.
// A FrameLayout that moves its content with a vertical drag and reports the pull to its callback:
// released past a quarter of its height the pull completes, otherwise the content goes back.
package ooo.oxo.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullBackLayout extends FrameLayout {

    private final int touchSlop;
    private Callback callback;
    private float downX;
    private float downY;
    private boolean pulling;

    public PullBackLayout(Context context) {
        this(context, null);
    }

    public PullBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (!pulling && dy > touchSlop && dy > dx) {
                    startPull();
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && Math.abs(ev.getY() - downY) > touchSlop) {
                    startPull();
                }
                if (pulling) {
                    float offset = ev.getY() - downY;
                    View content = getContent();
                    if (content != null) {
                        content.setTranslationY(offset);
                    }
                    if (callback != null) {
                        callback.onPull(Math.min(1f, Math.abs(offset) / Math.max(1, getHeight())));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    float offset = ev.getActionMasked() == MotionEvent.ACTION_UP ? ev.getY() - downY : 0;
                    if (Math.abs(offset) > getHeight() / 4f) {
                        if (callback != null) {
                            callback.onPullComplete();
                        }
                    } else {
                        View content = getContent();
                        if (content != null) {
                            content.animate().translationY(0).start();
                        }
                        if (callback != null) {
                            callback.onPullCancel();
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void startPull() {
        pulling = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (callback != null) {
            callback.onPullStart();
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public interface Callback {
        void onPullStart();

        void onPull(float progress);

        void onPullCancel();

        void onPullComplete();
    }
}
