/*
 * Negative-button handler for the color dialog; it ignores the click and keeps no reference to the
 * options listener.
 */
package com.elrolix.share.chat;

import android.content.DialogInterface;

class CancelOptionListener implements DialogInterface.OnClickListener {

    CancelOptionListener(FriendOptionsListener friendOptionsListener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no-op
    }
}
