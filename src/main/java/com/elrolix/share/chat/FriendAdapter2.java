/*
 * Binds each StoryItem in friends to an item_friend row with its avatar and name. Tapping the card
 * or the chat icon opens ChatRoom for that friend. The block icon hands off to BlockClickListener,
 * which asks the activity to update the blocked list. Its BlockToggleCallback then flips the flag,
 * removes the friend from this same friends list when it no longer fits source, and calls
 * notifyDataSetChanged.
 */
package com.elrolix.share.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FriendAdapter2 extends BaseAdapter {

    BaseActivity activity;
    /**
     * Held by reference and changed by BlockToggleCallback, so getCount sees each removal on the
     * next refresh.
     */
    ArrayList<StoryItem> friends;
    /**
     * BlockToggleCallback compares this with "fromFriendsList" and "fromBlockedList" to decide
     * whether a toggled friend leaves the list.
     */
    String source;

    public FriendAdapter2(BaseActivity activity, ArrayList<StoryItem> friends, String source) {
        this.activity = activity;
        this.friends = friends;
        this.source = source;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and the passed-in view is ignored, so each row
        // gets new listeners and no state from an earlier row.
        view = inflater.inflate(R.layout.item_friend, viewGroup, false);


        final StoryItem item = friends.get(position);

        CircleImageView profileImage = view.findViewById(R.id.profileImage);
        CardView card = view.findViewById(R.id.item);
        TextView name = view.findViewById(R.id.name);

        ImageView chat = view.findViewById(R.id.chat);
        ImageView block = view.findViewById(R.id.block);

        RequestCreator creator = Picasso.get().load(item.avatarUrl);
        // If the avatar URL fails to load, viplogo_b is shown instead.
        creator.error(R.drawable.viplogo_b);
        creator.into(profileImage);

        name.setText(item.name);

        // Tapping the card or the chat icon opens the same chat, keyed by item.userId as the friend
        // uid.
        final View.OnClickListener openChatRoomPage = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, ChatRoom.class).putExtra("friendUid", item.userId));
            }
        };

        // The position is captured at bind time; BlockToggleCallback removes the friend itself.
        block.setOnClickListener(new BlockClickListener(this, item, position));
        chat.setOnClickListener(openChatRoomPage);
        card.setOnClickListener(openChatRoomPage);

        return view;
    }

}
