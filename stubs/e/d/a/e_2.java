// Stand-in for the Skeleton library (shrunk names as the app calls it): the entry point that binds
// a loading placeholder to a RecyclerView.
package e.d.a;

import androidx.recyclerview.widget.RecyclerView;

public class e_2 {
    public static c_2.b_2 a(RecyclerView recyclerView) {
        return new c_2.b_2(recyclerView);
    }
}
