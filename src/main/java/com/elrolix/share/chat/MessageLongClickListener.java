/*
 * Builds and shows a per-message menu on long press. The copy option appears only for text
 * messages, the side-deletion option always, and the delete-for-everyone option only for the
 * user's own messages. The label list is shared with MessageActionListener, which finds the chosen
 * action by comparing its text.
 */
package com.elrolix.share.chat;

import android.app.AlertDialog;
import android.view.View;

import com.elrolix.share.R;

import java.util.ArrayList;

class MessageLongClickListener implements View.OnLongClickListener {

    final ChatMessageAdapter adapter;
    final ChatMessage message;

    MessageLongClickListener(ChatMessageAdapter adapter, ChatMessage message) {
        super();
        this.adapter = adapter;
        this.message = message;
    }

    public boolean onLongClick(View view) {
        final ArrayList items = new ArrayList();
        if (message.kind.equals("text")) {
            items.add(adapter.chatRoom.getString(R.string.id_626));
        }
        items.add(adapter.chatRoom.getString(R.string.id_628));
        if (message.isMine(adapter.chatRoom)) {
            items.add(adapter.chatRoom.getString(R.string.id_629));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.chatRoom);
        // The same list goes to the dialog and to the click handler, so the index in which points
        // at the label shown.
        builder.setItems((CharSequence[]) items.toArray(new String[0]), new MessageActionListener(this, items));
        builder.create().show();

        // Returning false reports the long click as not consumed.
        return false;
    }
}
