/*
 * Tests the drag-and-drop grid and its adapter under Robolectric by building real drop events. A
 * drop moves the dragged item to the target position, both in the adapter's own items and in a
 * list handed over with setItems. The grid also refuses a plain ArrayAdapter.
 */
package bob.dndgridview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DNDAdapterTest {

    static class Adapter extends DNDAdapter {
        Adapter(Activity activity) {
            super(activity, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view may now stand for another position, so every returned view goes
            // through setupDrag with its current position.
            View view = convertView != null ? convertView : new TextView(getContext());
            setupDrag(position, view);
            return view;
        }
    }

    /** DragEvent has no public factory: take its hidden obtain, whose parameters vary by SDK. */
    static DragEvent drop(ClipData data) throws Exception {
        for (Method m : DragEvent.class.getDeclaredMethods()) {
            // Takes the first obtain overload with at least five parameters; if none exists, the
            // AssertionError below ends the test.
            if (!m.getName().equals("obtain") || m.getParameterTypes().length < 5) continue;
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean actionSet = false;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == int.class) {
                    // The first int parameter is taken as the action and set to ACTION_DROP, and
                    // later ints get 0. Floats, booleans and the ClipData are filled, and any
                    // other type stays null.
                    args[i] = actionSet ? 0 : DragEvent.ACTION_DROP;
                    actionSet = true;
                } else if (types[i] == float.class) args[i] = 0f;
                else if (types[i] == boolean.class) args[i] = false;
                else if (types[i] == ClipData.class) args[i] = data;
            }
            m.setAccessible(true);
            return (DragEvent) m.invoke(null, args);
        }
        throw new AssertionError("no DragEvent.obtain");
    }

    @Test
    public void droppingMovesTheItemToTheTarget() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DNDGridView grid = new DNDGridView(activity, null);
        Adapter adapter = new Adapter(activity);
        adapter.addAll("a", "b", "c", "d");
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // Idling lets the grid lay out its four children before getChildAt(3) is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View target = grid.getChildAt(3);
        Intent dragged = new Intent().putExtra("position", 0);
        // The dragged position travels as an Intent extra in the ClipData. Dropping position 0 on
        // position 3 turns a, b, c, d into b, c, d, a: the item is taken out and inserted at the
        // target.
        target.dispatchDragEvent(drop(ClipData.newIntent("data", dragged)));
        ArrayList<Object> order = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) order.add(adapter.getItem(i));
        assertEquals(Arrays.asList("b", "c", "d", "a"), order);

        ArrayList<Object> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
        adapter.setItems(items);
        grid.getChildAt(0).dispatchDragEvent(drop(ClipData.newIntent("data", new Intent().putExtra("position", 2))));
        // The assertion checks the caller's own list, so setItems works on that list: position 2
        // dropped on 0 turns a, b, c into c, a, b.
        assertEquals(Arrays.asList("c", "a", "b"), items);
    }

    @Test(expected = IllegalArgumentException.class)
    public void theGridRefusesOtherAdapters() {
        new DNDGridView(Robolectric.buildActivity(Activity.class).setup().get(), null)
                .setAdapter(new android.widget.ArrayAdapter<String>(org.robolectric.RuntimeEnvironment.getApplication(), 0));
    }
}
