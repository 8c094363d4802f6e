/*
 * Builds the chat tab: a header with the user's name, photo and login method, a horizontal row of
 * friends' stories, and a grid of past conversations. onCreateView wires the views and adapters
 * around the shared lists chatItems and friendItems. onResume fetches the user's info into
 * friendsData, and the change callbacks patch single keys of it before calling refreshFriendsList.
 * That method rebuilds the blocked ids and member list and asks the activity for stories. In the
 * callback it filters and sorts those stories, then builds ChatRecords from friends with a prior
 * chat and sorts them newest first. The progress shown at creation is hidden once the first load
 * completes.
 */
package com.elrolix.share.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.libs.ShareFragment;
import com.elrolix.share.libs.ShareManager;
import com.elrolix.share.main.AppSettings;
import com.elrolix.share.main.MainActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFriendsFragment extends ShareFragment {
    GridView gridView ;

    /**
     * Conversation rows for the grid; chatAdapter is built over this list, which
     * refreshFriendsList clears and refills in place rather than replacing.
     */
    ArrayList<ChatRecord> chatItems;
    /**
     * Members passed to loadFriendsList: the user's own entry first, then one entry per element of
     * the friends array.
     */
    ArrayList<ChatMember> friendEntries;
    /**
     * Stories for the horizontal row; onCreateView replaces this initial list with the one it
     * gives to friendsAdapter.
     */
    ArrayList<StoryItem> friendItems = new ArrayList<>();

    LinearLayout noChatLayout,chatLayout,friendsLayout;
    TextView noChatMessage;
    Activity hostActivity;
    FriendAdapter chatAdapter;
    public StoryAdapter friendsAdapter;
    /**
     * Latest user info holding the blockedList, friends and friendRequests arrays that
     * refreshFriendsList reads; it stays null until the first onResume fetch returns.
     */
    JSONObject friendsData;
    TextView requestCounter;

    /**
     * Stays true until the first stories callback runs, so that callback hides the progress only
     * on its first run.
     */
    boolean firstLoad;

    /**
     * Ids taken from blockedList, without repeats; used to mark each chat record as blocked.
     */
    ArrayList<String> blockedIds;
    ImageView profileImage;
    TextView nameText;

    TextView loginMethodText;
    ImageView countryFlag;

    RecyclerView friendsRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.chat_friends, container, false);
        try{
            view.findViewById(R.id.v1).setBackgroundColor(activity.getPrimaryColor());
            chatItems = new ArrayList<ChatRecord>();

            gridView = view.findViewById(R.id.grid_view);

            chatLayout = view.findViewById(R.id.chatLayout);
            noChatLayout = view.findViewById(R.id.noChatLayout);
            friendsLayout = view.findViewById(R.id.friendsLayout);
            noChatMessage = view.findViewById(R.id.noChatMessage);

            hostActivity = getActivity();

            chatAdapter = new FriendAdapter(this, chatItems);
            gridView.setAdapter(chatAdapter);

            ShareManager shareManager = new ShareManager(getContext());
            firstLoad = true;
            // Progress stays up until the first stories callback, or an early exit in
            // refreshFriendsList, dismisses it.
            showProgress();

            blockedIds = new ArrayList<>();

            profileImage = view.findViewById(R.id.profileImage);
            countryFlag = view.findViewById(R.id.countryFlag);
            nameText = view.findViewById(R.id.name);
            loginMethodText = view.findViewById(R.id.login_method);
            nameText.setText(activity.getPrefString("name"));

            // If the stored image cannot be loaded, Picasso shows viplogo_b instead;
            // refreshFriendsList repeats this load so later profile changes appear.
            RequestCreator creator = Picasso.get().load(activity.getPrefString("profileImage"));
            creator.error(R.drawable.viplogo_b);
            creator.into(profileImage);

            // A missing or unrecognised login_method value shows the Anonymous label and icon.
            String loginMethod = prefs.getString("login_method","");
            switch (loginMethod){
                case "facebook":
                    loginMethodText.setText("FB");
                    countryFlag.setImageResource(R.drawable.facebook);
                    break;
                case "google":
                    loginMethodText.setText("Google");
                    countryFlag.setImageResource(R.drawable.google);
                    break;
                default:
                    loginMethodText.setText("Anonymous");
                    countryFlag.setImageResource(R.drawable.anonymous);
                    break;
            }

            requestCounter = view.findViewById(R.id.friends_request_counter);

            friendsRecyclerView = view.findViewById(R.id.friendsRecyclerView);
            friendEntries = new ArrayList<ChatMember>();
            // friendItems is replaced here before it is passed to friendsAdapter, so from now on
            // the adapter and the refresh code share this one list.
            friendItems = new ArrayList<StoryItem>();
            friendsAdapter = new StoryAdapter(activity ,friendItems,"fromFriendsList");
            LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity, RecyclerView.HORIZONTAL, false);
            friendsRecyclerView.setLayoutManager(layoutManager);
            friendsRecyclerView.setAdapter(friendsAdapter);

            view.findViewById(R.id.editMyProfile).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hostActivity.startActivity(new Intent(hostActivity,AppSettings.class));
                }
            });
            view.findViewById(R.id.friendRequests).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(),add_friend.class));
                }
            });
            view.findViewById(R.id.blockedUsers).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(),blockedList.class));
                }
            });


        }catch (Exception e){}
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refetches the whole user info and rebuilds both lists; if the refresh
        // throws, the progress is dismissed so it does not stay up.
        activity.getUserInfo(false, new BaseActivity.JsonCallback() {
            @Override
            public void onResult(JSONObject result) {
                friendsData = result;
                try {
                    refreshFriendsList();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgress();
                }
            }
        });
    }

    @Override
    public void onMessageChanged(String id, String message) {
        super.onMessageChanged(id, message);
        // Only the friends array is refetched, parsed from its JSON string and written into
        // friendsData, which must already hold the onResume result before put is called.
        activity.getUserInfoByKey(false, "friends", new BaseActivity.StringCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                friendsData.put("friends",new JSONArray(result));
                refreshFriendsList();
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        HashMap<String, Object> map = new HashMap<>();
        // Stores the current UTC time in milliseconds as last_active; the empty callback means
        // nothing on screen changes afterwards.
        map.put("last_active", BaseActivity.currentTimeMillisUtc());

        activity.updateUser(map, false, new BaseActivity.DoneCallback() {
            @Override
            public void onDone() {

            }
        });

    }

    @Override
    public void onUserDataChanged(boolean isJsonArray, String key, String data) {
        super.onUserDataChanged(isJsonArray, key, data);
        try{
            // Changes that arrive before the first onResume fetch are dropped, since there is no
            // friendsData to patch yet; isJsonArray decides whether data is stored parsed or as a
            // plain string.
            if(friendsData!=null) {
                if (isJsonArray)
                    friendsData.put(key, new JSONArray(data));
                else
                    friendsData.put(key, data);
                refreshFriendsList();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Needs an attached fragment, loaded friendsData and a created view, and otherwise returns
     * without doing anything. A missing blockedList or friends array makes getJSONArray throw
     * JSONException to the caller, while a missing friendRequests array is caught inside the
     * callback.
     */
    public void refreshFriendsList() throws JSONException {
        if(getContext()!=null && friendsData!=null) {
            if (nameText != null){

                nameText.setText(activity.getPrefString("name"));
                RequestCreator creator = Picasso.get().load(activity.getPrefString("profileImage"));
                creator.error(R.drawable.viplogo_b);
                creator.into(profileImage);

                // Without a Firebase user id only the header is refreshed; the progress is hidden
                // but firstLoad stays true.
                if (userSession.getFirebaseUserId().isEmpty()) {
                    dismissProgress();
                    return;
                }

                // Repeated another_user values (the users I blocked) collapse to a single id.
                blockedIds.clear();
                JSONArray blockedList = friendsData.getJSONArray("blockedList");
                for (int i = 0; i < blockedList.length(); i++) {
                    JSONObject blockedEntry = blockedList.getJSONObject(i);
                    String userId = blockedEntry.getString("another_user");
                    if (!blockedIds.contains(userId))
                        blockedIds.add(userId);
                }

                friendEntries.clear();
                // The user's own id goes first, with add way "me" and not blocked, so
                // loadFriendsList is also given the user's own id.
                friendEntries.add(new ChatMember(userSession.getStoredUserId(), "me", false));

                JSONArray friendsArray = friendsData.getJSONArray("friends");
                for (int i = 0; i < friendsArray.length(); i++) {
                    JSONObject friendObject = friendsArray.getJSONObject(i);
                    String id = friendObject.getString("friend_id");
                    // getBoolean and getString throw when blocked or add_way is missing, which
                    // aborts the whole refresh.
                    boolean blocked = friendObject.getBoolean("blocked");
                    String add_way = friendObject.getString("add_way");
                    friendEntries.add(new ChatMember(id, add_way, blocked));
                }

                // Everything below runs in the callback, once loadFriendsList delivers its list of
                // StoryItems.
                activity.loadFriendsList(false, friendEntries, new BaseActivity.ChatListCallback() {
                    @Override
                    public void onResult(ArrayList<StoryItem> result) {
                        // me starts as the first result and is replaced by the item whose userId
                        // matches the stored user id. Every other item goes into userList. The
                        // result must not be empty.
                        StoryItem me = result.get(0);
                        ArrayList<StoryItem> userList = new ArrayList<>();
                        for (StoryItem item: result) {
                            if (item.userId.equals(userSession.getStoredUserId())) {
                                me = item;
                            }else
                                userList.add(item);
                        }
                        try {
                            chatItems.clear();

                            String userId;
                            boolean others, hasFriendRequest, isBlock, isTagged;
                            String addWay,colorHex;
                            String lastMessage;
                            Long lastMessageDate;
                            Boolean lastMessageSeen;

                            JSONArray friendRequests = friendsData.getJSONArray("friendRequests");
                            long numberOfRequest = friendRequests.length();

                            // Example: three pending requests show "+3"; with none the counter is
                            // INVISIBLE, so it still keeps its place in the layout.
                            requestCounter.setText("+"+ numberOfRequest);
                            requestCounter.setVisibility(numberOfRequest!=0?View.VISIBLE:View.INVISIBLE);

                            friendItems.clear();
                            if (!friendEntries.isEmpty()) {
                                for (StoryItem item : userList){
                                    for (int i = 0; i < friendEntries.size();i++){
                                        ChatMember member = friendEntries.get(i);
                                        // A story is listed only if its id matches a friend entry,
                                        // it is not blocked, and the entry was not added via
                                        // "others". chatBefore takes that friend's chatBefore flag;
                                        // if an id repeats in the friends array, the last entry
                                        // wins.
                                        if(member.id.equals(item.userId) && !item.isBlocked && !member.addWay.equals("others")){
                                            item.chatBefore = false;
                                            for(int j=0;j<friendsArray.length();j++){
                                                JSONObject friendObject = friendsArray.getJSONObject(j);
                                                String friend_id = friendObject.getString("friend_id");
                                                if(friend_id.equals(item.userId)){
                                                    item.chatBefore = friendObject.getBoolean("chatBefore");
                                                }
                                            }
                                            friendItems.add(item);
                                        }
                                    }
                                }

                            }
                            friendsLayout.setVisibility(View.VISIBLE);
                            // The user's own story joins the row only when its views list is not
                            // empty.
                            if (!me.views.isEmpty())
                                friendItems.add(me);

                            // The "me" addWay always sorts first. When either item has views,
                            // both view lists are first sorted in place, newest time first. Two items
                            // with views then compare their newest time, descending. If only one has
                            // views, the larger view count wins. Items with no views fall back to
                            // userId, descending.
                            Collections.sort(friendItems, new Comparator<StoryItem>() {
                                @Override
                                public int compare(StoryItem o1, StoryItem o2) {
                                    if (o1.addWay.equals("me")) {
                                        return -1;
                                    } else if (o2.addWay.equals("me")) {
                                        return 1;
                                    }else{
                                        if (!o2.views.isEmpty() || !o1.views.isEmpty()) {

                                            Collections.sort(o1.views , new Comparator<xute.storyview.StoryModel>() {
                                                @Override
                                                public int compare(xute.storyview.StoryModel op1, xute.storyview.StoryModel op2) {
                                                    return op2.time.compareTo(op1.time);
                                                }
                                            });
                                            Collections.sort(o2.views , new Comparator<xute.storyview.StoryModel>() {
                                                @Override
                                                public int compare(xute.storyview.StoryModel op1, xute.storyview.StoryModel op2) {
                                                    return op2.time.compareTo(op1.time);
                                                }
                                            });

                                            if(!o2.views.isEmpty() && !o1.views.isEmpty()){
                                               return o2.views.get(0).time.compareTo(o1.views.get(0).time);
                                            }
                                            return Integer.compare(o2.views.size(), o1.views.size());
                                        }
                                    }
                                    return o2.userId.compareTo(o1.userId);
                                }
                            });

                            friendsAdapter.notifyDataSetChanged();

                            // Chat rows come from the friends array itself, not from friendItems,
                            // so a friend whose story was filtered out of the row can still get a
                            // conversation row.
                            for (int i = 0; i < friendsArray.length(); i++) {
                                JSONObject friendObject = friendsArray.getJSONObject(i);
                                boolean chatBefore = friendObject.getBoolean("chatBefore");

                                if(chatBefore ) {
                                    JSONObject lastMessageObject = friendObject.getJSONObject("last_message");
                                    ChatMessage chatMessage = new ChatMessage(lastMessageObject);
                                    lastMessageDate = chatMessage.date;
                                    boolean isMine = chatMessage.isMine(getActivity());
                                    String kind = chatMessage.kind;
                                    String text = chatMessage.content;
                                    // Messages the user sent always count as seen; for received
                                    // ones the stored seen flag is used.
                                    lastMessageSeen = (isMine) ? true : chatMessage.seen;

                                    // kind is first mapped to a number and then to display text;
                                    // any kind not listed keeps -1 and ends with an empty
                                    // lastMessage.
                                    int caseValue = -1;
                                    switch (kind){
                                        case "text":
                                            caseValue = 0;
                                            break;
                                        case "video_call":
                                            caseValue = 1;
                                            break;
                                        case "voice_call":
                                            caseValue = 2;
                                            break;
                                        case "image":
                                            caseValue = 3;
                                            break;
                                        case "video":
                                            caseValue = 4;
                                            break;
                                        case "voice":
                                            caseValue = 5;
                                            break;
                                    }

                                    switch (caseValue) {
                                        case 0:
                                            // Example: a text "hi" sent by the user becomes the
                                            // you string followed by "hi", while received text is
                                            // shown unchanged.
                                            if (isMine)
                                                text = getString(R.string.you) + text;
                                            lastMessage = String.valueOf(text);
                                            break;
                                        case 1:
                                            lastMessage = getString(R.string.id_179);
                                            break;
                                        case 2:
                                            lastMessage = getString(R.string.id_180);
                                            break;
                                        case 3:
                                            // Image, video and voice messages each pick one of two
                                            // strings, depending on whether the user sent them.
                                            lastMessage = (isMine) ? getString(R.string.id_181) : getString(R.string.id_182);
                                            break;
                                        case 4:
                                            lastMessage = (isMine) ? getString(R.string.id_181x) : getString(R.string.id_182x);
                                            break;
                                        case 5:
                                            lastMessage = (isMine) ? getString(R.string.id_183) : getString(R.string.id_184);
                                            break;
                                        default:
                                            lastMessage = "";
                                            break;
                                    }
                                }else{
                                    continue;
                                }

                                try {
                                    userId = friendObject.getString("friend_id");
                                    // Blocked state comes from the user's own blockedList ids, not
                                    // from the friend object's blocked flag.
                                    isBlock = blockedIds.contains(userId);

                                    if (!friendObject.getString("colorHex").isEmpty()) {
                                        colorHex = friendObject.getString("colorHex");
                                    }else{
                                        // Without a stored color, the theme's colorPrimary is
                                        // masked to its low 24 bits to drop alpha, e.g. 0xFF3F51B5
                                        // becomes "#3F51B5". A missing colorHex key throws, and
                                        // the catch below skips this friend.
                                        colorHex = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(hostActivity, R.color.colorPrimary)));
                                    }
                                    // optBoolean gives false when the others key is absent.
                                    others = friendObject.optBoolean("others");

                                    // The last userList item with this friend's id supplies name,
                                    // avatar, seen state and tags; an empty userList makes get(0)
                                    // throw, and the catch below skips the friend.
                                    StoryItem friendItem = userList.get(0);
                                    for (StoryItem item : userList){
                                        if(item.userId.equals(userId)){
                                            friendItem = item;
                                        }
                                    }
                                    isTagged = friendItem.tags.contains(userSession.getStoredUserId());

                                    hasFriendRequest = BaseActivity.findJsonObject(friendRequests, "user_who_did", userId) != null;
                                    // A friend object without add_way borrows it from this user's
                                    // pending friend request, or falls back to "others".
                                    try {
                                        addWay = friendObject.getString("add_way");
                                    } catch (Exception e) {
                                        if (hasFriendRequest)
                                            addWay = BaseActivity.findJsonObject(friendRequests, "user_who_did", userId).getString("add_way");
                                        else
                                            addWay = "others";
                                    }

                                    // Friends whose add way is "others" get no chat row.
                                    if (!addWay.equals("others"))
                                        chatItems.add(new ChatRecord(userId, friendItem.name, addWay, lastMessage, friendItem.avatarUrl, lastMessageDate, lastMessageSeen, friendItem.isSeen, isBlock, colorHex, others, isTagged, hasFriendRequest));

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            // Newest timestamp first.
                            Collections.sort(chatItems, new Comparator<ChatRecord>() {
                                @Override
                                public int compare(ChatRecord o1, ChatRecord o2) {
                                    return o2.timestamp.compareTo(o1.timestamp);
                                }
                            });
                            chatAdapter.updateEmptyState();

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // first load finished: hide the progress
                        if (firstLoad) {
                            firstLoad = false;
                            dismissProgress();
                        }

                        // Runs after every stories result while the fragment is attached, handing
                        // MainActivity the current root view.
                        MainActivity mainActivity = (MainActivity) getActivity();
                        if (mainActivity != null) {
                            mainActivity.loadFriendsSpot(getView());

                        }
                    }
                });
            }
        }
    }
}
