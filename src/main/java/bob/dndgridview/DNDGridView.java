/*
 * Grid view that accepts only a DNDAdapter and uses three columns. The column count is set after
 * inflation, so it takes precedence over a count from layout attributes.
 */
package bob.dndgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DNDGridView extends GridView {
    public DNDGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(3);
    }


    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null also fails instanceof, so passing null throws as well.
        if (!(adapter instanceof DNDAdapter))
            throw new IllegalArgumentException("adapter must be an instance of DNDAdapter!");
      
        super.setAdapter(adapter);
    }

}
