/*
 * RecyclerView adapter for a list of strings shown inside a dialog. Each row inflates message_item
 * and puts its string in the title view. A click gives the adapter and the row position to
 * ShareItemClickListener, which dismisses the dialog and starts the share request.
 */
package com.elrolix.share.libs;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.share.R;

import java.util.ArrayList;

/**
 * The adapter keeps the list reference it was given, so changes to that list show only after the
 * adapter is notified.
 */
class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final BaseActivity activity;
    final ArrayList<String> items;
    final AlertDialog dialog;
    ShareAdapter(BaseActivity activity, ArrayList<String> items, AlertDialog dialog) {
        this.activity = activity;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an anonymous subclass is needed; its toString
        // only calls super.
        return new RecyclerView.ViewHolder(activity.getLayoutInflater().inflate(R.layout.message_item, parent, false)) {
            @Override
            public String toString() {
                return super.toString();
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(items.get(position));
        // The position is fixed in the listener at bind time; ShareCallback later reads items at
        // that index.
        holder.itemView.setOnClickListener(new ShareItemClickListener(this, position));
    }
}
