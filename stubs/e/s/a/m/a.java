// Stand-in for the Matisse library (shrunk names as the app calls it): a filter over picked files.
package e.s.a.m;

import android.content.Context;

import e.s.a.b_2;
import e.s.a.n.a.c_2;
import e.s.a.n.a.d_2;

import java.util.Set;

public abstract class a {
    /** The media types this filter applies to. */
    public abstract Set<b_2> a();

    /** Null when the item passes, otherwise why it is refused. */
    public abstract c_2 b(Context context, d_2 item);

    /** Whether the item is of one of the types this filter applies to. */
    protected boolean c(Context context, d_2 item) {
        for (b_2 type : a()) {
            if (type.matches(item.mimeType)) return true;
        }
        return false;
    }
}
