// Stand-in for optroundcardview (com.github.captain-miao:optroundcardview):
// com.github.captain_miao.optroundcardview.OptRoundCardView, a card view (all corners round).
package com.github.captain_miao.optroundcardview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class OptRoundCardView extends CardView {

    public OptRoundCardView(Context context) {
        super(context);
    }

    public OptRoundCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
