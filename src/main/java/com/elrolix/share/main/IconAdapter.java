/*
 * Supplies the launcher-icon choices shown in the picker dialog's list, four rows whose image and
 * title are fixed by position. A border image marks the row whose position equals the activity's
 * selectedIcon. Each row's clicks go to a ColourClickListener given this adapter and the position.
 * The adapter keeps no selection of its own; it reads it through picker.settings.
 */
package com.elrolix.share.main;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.share.R;

class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  final IconPickerListener picker;
  IconAdapter(IconPickerListener iconPickerListener) {
    picker = iconPickerListener;
  }

  @Override
  public int getItemCount() {
    // Fixed at four, matching the four cases below and the four launcher cases in
    // IconConfirmListener.
    return 4;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

    ImageView icon = viewHolder.itemView.findViewById(R.id.logo);
    TextView title = viewHolder.itemView.findViewById(R.id.title);
    switch (position) {
      case 0: icon.setImageResource(R.mipmap.ic_launcher); title.setText(R.string.n36); break;
      case 1: icon.setImageResource(R.mipmap.ic_launcher_vip); title.setText(R.string.n37); break;
      case 2: icon.setImageResource(R.mipmap.ic_launcher_calculator); title.setText(R.string.n38); break;
      case 3: icon.setImageResource(R.mipmap.ic_launcher_calendar); title.setText(R.string.n39); break;
    }
    icon = viewHolder.itemView.findViewById(R.id.border);
    // The highlight reflects selectedIcon at bind time, so a row's border only changes when that
    // row is bound again.
    icon.setImageResource(position == picker.settings.selectedIcon ? R.drawable.icon_border_selected : R.drawable.icon_border);
    viewHolder.itemView.setOnClickListener(new ColourClickListener(this, position));
    
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    // Inflated without attaching so the RecyclerView adds the row itself; views are looked up on
    // every bind, so the holder stores nothing.
    return new RecyclerView.ViewHolder(picker.settings.getLayoutInflater().inflate(R.layout.item_logo, viewGroup, false)) {
      @Override
      public String toString() {
        return super.toString();
      }
    };
  }
}
