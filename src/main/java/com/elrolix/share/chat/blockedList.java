/*
 * Shows the users the current user has blocked. refreshBlockedList reads the blockedList array
 * from getUserInfo and keeps each another_user id once. It then either shows the empty layout or
 * hands the ids to loadBlockedUserItems, which turns them into the grid's items. A blockedList
 * change reported through notifyUserDataChanged runs the same refresh.
 */
package com.elrolix.share.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class blockedList extends BaseActivity {

    GridView gridView;
    /**
     * Backing list of blockedAdapter. It is only cleared and refilled, so the adapter keeps seeing
     * the same list.
     */
    ArrayList<StoryItem> userItems;
    FriendAdapter2 blockedAdapter;
    ArrayList<String> blockedSnapshot;
    ArrayList<String> blockedUserIds;
    LinearLayout noFriendsLayout, friendsLayout;

    @Override
    public  void  notifyUserDataChanged(boolean status, String what, String result) {
        super.notifyUserDataChanged(status, what, result);
        if (what.equals("blockedList")) {
            refreshBlockedList();
        }       
    }


    /**
     * Every id becomes a ChatMember with the "userName" value and the blocked flag set. The
     * callback replaces the grid contents and closes the loading opened in refreshBlockedList.
     */
    public void loadBlockedUserItems() {
        ArrayList<ChatMember> blockedUserItems = new ArrayList<ChatMember>();
        for (String uid : blockedUserIds) {
            blockedUserItems.add(new ChatMember(uid, "userName", true));
        }
        loadFriendsList(false, blockedUserItems, new BaseActivity.ChatListCallback() {
            @Override
            public void onResult(ArrayList<StoryItem> items) {
                userItems.clear();
                userItems.addAll(items);
                blockedAdapter.notifyDataSetChanged();
                hideLoading();
            }
        });
    }

   public void refreshBlockedList() {
       // Each refresh opens loading, which is closed either in the empty branch or by the callback
       // in loadBlockedUserItems.
       showLoading();
        getUserInfo(false, new JsonCallback() {
            @Override
            public void onResult(JSONObject result) throws JSONException {
                blockedUserIds.clear();
                blockedSnapshot.clear();
                JSONArray blockedList = result.getJSONArray("blockedList");
                for (int i = 0; i < blockedList.length(); i++) {
                    JSONObject blockedEntry = blockedList.getJSONObject(i);
                    String another_user = blockedEntry.getString("another_user");
                        // Duplicate entries are kept once, so two entries for the same user show
                        // as one tile.
                        if (blockedUserIds.contains(another_user) == false) {
                            blockedUserIds.add(another_user);
                        }
                }
                // An empty list swaps in noFriendsLayout and skips loadFriendsList entirely.
                if (blockedUserIds.isEmpty()) {
                    noFriendsLayout.setVisibility(View.VISIBLE);
                    friendsLayout.setVisibility(View.GONE);
                    hideLoading();
                } else {
                    noFriendsLayout.setVisibility(View.GONE);
                    friendsLayout.setVisibility(View.VISIBLE);
                    loadBlockedUserItems();
                }
            }
        });
   }



    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blocked_list);
        blockedSnapshot = new ArrayList<String>();
        this.userItems = new ArrayList<StoryItem>();
        blockedUserIds = new ArrayList<String>();
        gridView = findViewById(R.id.grid_view);
        // The adapter is given the "fromBlockedList" mode for these tiles.
        blockedAdapter = new FriendAdapter2(this, userItems, "fromBlockedList");
        noFriendsLayout = findViewById(R.id.noFriendsLayout);
        friendsLayout = findViewById(R.id.friendsLayout);
        gridView.setAdapter(blockedAdapter);
        getSupportActionBar().setTitle(R.string.id_810);
        refreshBlockedList();
    }
}
