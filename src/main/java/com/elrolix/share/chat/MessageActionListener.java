/*
 * Handles a choice from the message menu built by MessageLongClickListener. It matches the chosen
 * label against localized strings: the text-only option copies the message content and shows a
 * confirmation, the always-present option hides the message for this side, and the own-message
 * option also clears it for everyone.
 */
package com.elrolix.share.chat;

import android.content.DialogInterface;
import android.widget.Toast;

import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;

import f.a.a.e_2;

import java.util.ArrayList;

class MessageActionListener implements DialogInterface.OnClickListener {

    final MessageLongClickListener listener;
    final ArrayList items;

    MessageActionListener(MessageLongClickListener listener, ArrayList items) {
        super();
        this.listener = listener;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Matching is by label text, so items must contain exactly the getString values that
        // MessageLongClickListener added.
        if (items.get(which).equals(listener.adapter.chatRoom.getString(R.string.id_626))) {
            BaseActivity.copyToClipboard(listener.adapter.chatRoom, listener.message.content);
            e_2.l(listener.adapter.chatRoom, R.string.id_620, Toast.LENGTH_SHORT, true).show();
        }
        if (items.get(which).equals(listener.adapter.chatRoom.getString(R.string.id_628))) {
            listener.adapter.markDeletedForSide(listener.message.id, listener.message.isMine(listener.adapter.chatRoom));
        }
        // Sets this side's flag first, then both flags in a second edit through deleteForEveryone.
        if (items.get(which).equals(listener.adapter.chatRoom.getString(R.string.id_629))) {
            listener.adapter.markDeletedForSide(listener.message.id, listener.message.isMine(listener.adapter.chatRoom));
            listener.adapter.deleteForEveryone(listener.message.id);
        }
    }
}
