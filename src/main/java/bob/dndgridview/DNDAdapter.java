/*
 * Adds drag-and-drop reordering to a grid adapter. Subclasses call setupDrag on each item view,
 * which tags the view with its position, starts a drag on long press and handles drops onto other
 * items. A drop moves the dragged item to the target position, then refreshes the grid. The item
 * moves in the caller's list once setItems has been called, otherwise in the ArrayAdapter's own
 * storage.
 */
package bob.dndgridview;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;

public abstract class DNDAdapter extends ArrayAdapter {
    private boolean useCustomItems = false;
    private ArrayList items;

    public DNDAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * useCustomItems is never reset, so from here on getCount and drops always use this list.
     */
    public void setItems(ArrayList items) {
        useCustomItems = true;
        this.items = items;
    }

    public void setupDrag(int position, final View itemView) {
        // Recycled views keep their tag, so only its position is updated.
        if (itemView.getTag() == null) {
            itemView.setTag(new PositionTag(position));
        } else {
            ((PositionTag) itemView.getTag()).position = position;
        }

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent();
                // The tag is read at press time, so a recycled view sends its current position
                // rather than the one it had when the listener was created.
                intent.putExtra("position", ((PositionTag) itemView.getTag()).position);
                ClipData data = ClipData.newIntent("data", intent);
                itemView.startDrag(data, new View.DragShadowBuilder(v), v, 0);
                return true;
            }
        });

        itemView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        GridView parent = (GridView) v.getParent();
                        int position = ((PositionTag) v.getTag()).position;
                        // Scrolls when the hovered item sits in the last or first visible row. For
                        // example, with 3 columns and last visible position 20, positions 18 to 20
                        // scroll down.
                        if (position > parent.getLastVisiblePosition() - parent.getNumColumns())
                            parent.smoothScrollByOffset(1);
                        if (position < parent.getFirstVisiblePosition() + parent.getNumColumns())
                            parent.smoothScrollByOffset(-1);
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        break;
                    case DragEvent.ACTION_DROP:
                        // The -1 default makes a drop without a position extra return false.
                        int origin = event.getClipData().getItemAt(0).getIntent().getIntExtra("position", -1);
                        if (origin < 0) return false;
                        Object object;
                        if (useCustomItems)
                            object = items.get(origin);
                        else
                            object = getItem(origin);
                        if (useCustomItems) {
                            items.remove(origin);
                            // Removes, then inserts at the target index: dropping index 2 onto 5
                            // in [a,b,c,d,e,f] gives [a,b,d,e,f,c].
                            items.add(((PositionTag) v.getTag()).position, object);
                        } else {
                            // ArrayAdapter removes by equality, so with equal duplicates the first
                            // match is removed.
                            remove(object);
                            insert(object, ((PositionTag) v.getTag()).position);
                        }
                        notifyDataSetChanged();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }


    @Override
    public int getCount() {
        return useCustomItems ? items.size() : super.getCount();
    }


}
