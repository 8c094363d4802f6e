/*
 * Drives the chat screen's friend list from the ArrayList of ChatRecord given at construction.
 * getView builds each row from a record and wires a tap on the avatar, a tap on the row and a long
 * press. The long press leads through FriendLongClickListener and FriendOptionsListener to actions
 * that edit this list or its records and then call notifyDataSetChanged here. updateEmptyState
 * swaps the fragment between its list layout and its empty-message layout.
 */
package com.elrolix.share.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.main.AppSettings;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

class FriendAdapter extends BaseAdapter {
    /**
     * Backing list; the clear and unfriend listeners remove records from it directly, so it must
     * stay the same list getView indexes.
     */
    ArrayList<ChatRecord> friends;
    ChatFriendsFragment fragment;
    /**
     * Taken from the fragment at construction, so the fragment must already be attached; it is
     * cast to BaseActivity without a check.
     */
    BaseActivity activity;

    public void updateEmptyState() {
        if (!friends.isEmpty()) {
            this.fragment.noChatLayout.setVisibility(View.GONE);
            this.fragment.chatLayout.setVisibility(View.VISIBLE);
        } else {
            // the user's own id is shown in the primary color so friends can be added
            String html = String.format("#%06X", 0xFFFFFF & this.activity.getPrimaryColor());
            html = this.activity.getString(R.string.no_friends) + " <font color=" + html + ">" + this.activity.getPrefString("id") + "</font>";
            // API 24 and later take the flags overload; older versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.fragment.noChatMessage.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            } else {
                this.fragment.noChatMessage.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
            }
            this.fragment.noChatLayout.setVisibility(View.VISIBLE);
            this.fragment.chatLayout.setVisibility(View.GONE);
        }
        // Runs in both branches so the list redraws after the visibility swap.
        notifyDataSetChanged();
    }

    /**
     * The position is captured now; clearing and unfriending later remove the record itself, so a
     * list changed since does not shift them.
     */
    public void bindLongClick(int position, View view, ChatRecord record) {
        view.setOnLongClickListener(new FriendLongClickListener(this, record, position));
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns the position itself rather than a record, and getItemId is always zero;
        // code needing the record reads friends directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public FriendAdapter(ChatFriendsFragment chatFragment, ArrayList<ChatRecord> friends) {
        this.fragment = chatFragment;
        this.activity = (BaseActivity) chatFragment.getActivity();
        this.friends = friends;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View v = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_chat_friend, viewGroup, false);
        ChatRecord row = this.friends.get(position);
        CircleImageView profileImage = v.findViewById(R.id.profileImage);
        profileImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Tapping the avatar opens AppSettings rather than the chat room.
                activity.startActivity(new Intent(activity, AppSettings.class));
            }
        });
        RelativeLayout itemLayout = v.findViewById(R.id.item);
        TextView nameView = v.findViewById(R.id.name);
        TextView lastMessageView = v.findViewById(R.id.last_message_and_time);
        ImageView blockedImageView = v.findViewById(R.id.VIPimageView);
        ((TextView) v.findViewById(R.id.date)).setText(new SimpleDateFormat("M/d/yy", Locale.getDefault()).format(new Date(row.timestamp)));
        ImageView flagView = v.findViewById(R.id.flag);
        // The VIPimageView icon marks blocked friends; BlockCallback and UnblockCallback flip
        // isBlocked and redraw.
        blockedImageView.setVisibility(row.isBlocked ? View.VISIBLE : View.GONE);
        // Picasso shows the loading drawable until the avatar arrives and viplogo_b if loading
        // fails.
        RequestCreator requestCreator = Picasso.get().load(row.avatarUrl);
        requestCreator.placeholder(R.drawable.loading);
        requestCreator.error(R.drawable.viplogo_b);
        requestCreator.into(profileImage);
        nameView.setText(row.friendName);
        lastMessageView.setText(row.lastMessage);
        // Rows whose last message is unseen show it in bold.
        lastMessageView.setTypeface(Typeface.defaultFromStyle((row.lastMessageSeen ? Typeface.NORMAL : Typeface.BOLD)));
        itemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The chat room is keyed by the record's friendId, which is passed as friendUid.
                activity.startActivity(new Intent(activity, ChatRoom.class).putExtra("friendUid", row.friendId));
            }
        });
        bindLongClick(position, itemLayout, row);
        return v;
    }
}
