// Stand-in for rey5137 material (com.github.rey5137:material): com.rey.material.widget.CheckBox,
// a plain check box.
package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBox extends android.widget.CheckBox {

    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the state without the check animation; this check box has none, so it is setChecked. */
    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
    }
}
