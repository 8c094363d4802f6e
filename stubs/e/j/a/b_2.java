// Stand-in for the DragSelectRecyclerView library (shrunk names as the app calls it): turns the
// drag listener's range changes into calls on the app's selection handler.
package e.j.a;

import java.util.HashSet;

public class b_2 {

    /** How a drag selects: Simple selects what the drag covers and unselects what it leaves. */
    public enum d_2 {
        Simple
    }

    /** The app's side: it changes and reports the selection. */
    public interface b_3 {
        void a(int start, int end, boolean isSelected, boolean calledFromOnStart);

        boolean b(int index);

        HashSet<Integer> p();
    }

    private final b_3 handler;

    public b_2(b_3 handler) {
        this.handler = handler;
    }

    /** Simple is the only mode, so there is nothing to switch. */
    public b_2 e(d_2 mode) {
        return this;
    }

    void started(int index) {
        handler.a(index, index, true, true);
    }

    void changed(int start, int end, boolean isSelected) {
        handler.a(start, end, isSelected, false);
    }
}
