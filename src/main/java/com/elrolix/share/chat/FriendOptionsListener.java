/*
 * Handles a tap in the long-press menu by comparing the chosen label with resource strings and
 * starting the matching action: a color picker, confirm dialogs for clearing messages or
 * unfriending, or a blocked-list update. Each action reaches the adapter, activity and record
 * through longClickListener, and its result handlers change that record or the adapter's list.
 */
package com.elrolix.share.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;

import com.elrolix.share.R;

import e.f.a.c_2;
import e.f.a.k.b_2;

import java.util.ArrayList;

class FriendOptionsListener implements DialogInterface.OnClickListener {
    final FriendLongClickListener longClickListener;
    /**
     * The exact labels shown in the menu, indexed by the which argument of onClick.
     */
    final ArrayList<String> options;

    FriendOptionsListener(FriendLongClickListener friendLongClickListener, ArrayList<String> options) {
        this.longClickListener = friendLongClickListener;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The branches are separate ifs matched on text, so two resource strings with the same
        // text would run both actions, and a label matching none runs nothing.
        if (this.options.get(which).equals(this.longClickListener.adapter.activity.getString(R.string.id_625))) {
            b_2 selectColorDialog = b_2.m(this.longClickListener.adapter.activity);
            selectColorDialog.k(this.longClickListener.adapter.activity.getString(R.string.id_625));
            // The record's colorHex is parsed as a color; a value that is not a color string throws
            // before the dialog appears.
            selectColorDialog.g(Color.parseColor(this.longClickListener.record.colorHex));
            selectColorDialog.l(c_2.c_3.FLOWER);
            selectColorDialog.c(12);
            selectColorDialog.j(this.longClickListener.adapter.activity.getString(R.string.ok), new ColorPickedListener(this));
            selectColorDialog.i(this.longClickListener.adapter.activity.getString(R.string.id_72), new CancelOptionListener(this));
            selectColorDialog.b().show();
        }
        if (this.options.get(which).equals(this.longClickListener.adapter.activity.getString(R.string.id_630))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.longClickListener.adapter.activity);
            builder.setTitle(R.string.id_747);
            builder.setMessage(R.string.id_748);
            // Only the positive button acts; the negative passes null, so it just closes the
            // dialog.
            builder.setPositiveButton(R.string.id_749, new ClearMessagesListener(this));
            builder.setNegativeButton(R.string.id_750, null);
            builder.show();
        }
        if (this.options.get(which).equals(this.longClickListener.adapter.activity.getString(R.string.id_631))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.longClickListener.adapter.activity);
            builder.setTitle(this.longClickListener.adapter.activity.getString(R.string.id_631));
            builder.setMessage(R.string.unfriend);
            builder.setPositiveButton(R.string.id_749, new UnfriendListener(this));
            builder.setNegativeButton(R.string.id_750, null);
            builder.show();
        }
        if (this.options.get(which).equals(this.longClickListener.adapter.activity.getString(R.string.id_632))) {
            // Block and unblock differ only in the fourth argument and the callback; isBlocked
            // changes only after the activity calls onDone, so the menu label stays as it was
            // until then.
            this.longClickListener.adapter.activity.updateBlockedList(true, "blockedList", this.longClickListener.record.friendId, true, new BlockCallback(this));
        }
        if (this.options.get(which).equals(this.longClickListener.adapter.activity.getString(R.string.id_203))) {
            this.longClickListener.adapter.activity.updateBlockedList(true, "blockedList", this.longClickListener.record.friendId, false, new UnblockCallback(this));
        }
    }
}
