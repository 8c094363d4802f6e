/*
 * Binds pending friend requests to item_friend_request rows, each with an avatar, a name, and
 * accept and deny controls tinted with the activity's primary color. Deny calls
 * deleteFriendRequest and refreshes only when its DoneCallback fires. Accept calls addFriend,
 * shows a short message and refreshes straight away, without waiting for any callback. The friends
 * list is kept as passed in, so the rows on screen change only when the caller changes that list.
 */
package com.elrolix.share.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import f.a.a.e_2;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * One row per pending request: userId is the sender, and addWay is passed on to addFriend when
 * the request is accepted.
 */
class FriendRequestAdapter extends BaseAdapter {

    BaseActivity activity;
    /**
     * Stored as given, not copied; getCount and getView read it on each refresh.
     */
    ArrayList<StoryItem> friends;

    public FriendRequestAdapter(BaseActivity activity, ArrayList<StoryItem> friends) {
        this.activity = activity;
        this.friends = friends;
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
    public View getView(int position, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new row on every call and ignores the recycled view, so the accept and deny
        // listeners are always bound to the current item.
        view = inflater.inflate(R.layout.item_friend_request, viewGroup, false);


        final StoryItem item = friends.get(position);

        CircleImageView profileImage = view.findViewById(R.id.profileImage);
        TextView name = view.findViewById(R.id.name);
        final TextView accept = view.findViewById(R.id.accept);
        final TextView deny = view.findViewById(R.id.deny);

        deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The refresh runs inside the callback, so the list is redrawn only after the
                // activity reports that the delete is done.
                activity.deleteFriendRequest(item.userId, new BaseActivity.DoneCallback() {
                    @Override
                    public void onDone() {
                        notifyDataSetChanged();
                    }
                });

            }
        });
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item.addWay travels with the sender's userId, so the friendship records how the
                // request was made.
                activity.addFriend(item.userId, item.addWay);
                e_2.l(activity, R.string.id_358, Toast.LENGTH_SHORT, true).show();
                notifyDataSetChanged();
            }
        });

        RequestCreator creator = Picasso.get().load(item.avatarUrl);
        creator.error(R.drawable.viplogo_b);
        creator.into(profileImage);

        name.setText(item.name);

        // One variable serves both FancyButtons: the accept button gets the primary color as its
        // fill, then the deny button gets it as its border.
        FancyButton btn = view.findViewById(R.id.acceptBtnC);
        btn.setBackgroundColor(activity.getPrimaryColor());
         btn = view.findViewById(R.id.denyBtnC);
        btn.setBorderColor(activity.getPrimaryColor());

        // Deny text takes the same primary color as its border, keeping the outlined button in one
        // color.
        deny.setTextColor(activity.getPrimaryColor());

        return view;
    }
}
