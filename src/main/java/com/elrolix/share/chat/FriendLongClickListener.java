/*
 * Long-pressing a friend row opens a four-item menu: three fixed actions plus a block or unblock
 * entry chosen from the record's isBlocked flag. The record and position captured at bind time are
 * kept for FriendOptionsListener and the dialogs it opens.
 */
package com.elrolix.share.chat;

import android.app.AlertDialog;
import android.view.View;

import com.elrolix.share.R;

import java.util.ArrayList;

class FriendLongClickListener implements View.OnLongClickListener {
    final FriendAdapter adapter;
    final ChatRecord record;
    final int position;

    FriendLongClickListener(FriendAdapter friendAdapter, ChatRecord record, int position) {
        this.adapter = friendAdapter;
        this.record = record;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        // The order here is the order of dialog items; FriendOptionsListener maps the tapped index
        // back to its label through this same list.
        ArrayList options = new ArrayList();
        options.add(this.adapter.activity.getString(R.string.id_625));
        options.add(this.adapter.activity.getString(R.string.id_630));
        options.add(this.adapter.activity.getString(R.string.id_631));
        // last option toggles between block and unblock
        options.add(!this.record.isBlocked ? this.adapter.activity.getString(R.string.id_632) : this.adapter.activity.getString(R.string.id_203));
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
        builder.setItems((CharSequence[]) options.toArray(new String[0]), new FriendOptionsListener(this, options));
        builder.create().show();
        // The long press is consumed, so releasing it does not also click the row open.
        return true;
    }
}
