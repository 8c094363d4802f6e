// Stand-in for the Skeleton library (shrunk names as the app calls it): while shown, the
// RecyclerView lists placeholder rows of a given layout instead of its real items; hiding it puts
// the real adapter back.
package e.d.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class c_2 {
    private static final int ROWS = 10;

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<?> adapter;

    private c_2(b_2 builder) {
        this.recyclerView = builder.recyclerView;
        this.adapter = builder.adapter;
        final int layout = builder.layout;
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return ROWS;
            }
        });
    }

    /** Hides the placeholder rows and shows the real items. */
    public void a() {
        recyclerView.setAdapter(adapter);
    }

    public static class b_2 {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter<?> adapter;
        private int layout;

        b_2(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /** The real adapter, put back on hiding. */
        public b_2 j(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        /** The layout of one placeholder row. */
        public b_2 k(int layout) {
            this.layout = layout;
            return this;
        }

        /** Shows the placeholder rows. */
        public c_2 l() {
            return new c_2(this);
        }
    }
}
