/*
 * Lets the user look up another account by id, show its card, and drive one action button from the
 * relation status, while a grid lists incoming friend requests. onCreate loads the user's own data
 * into friendData and builds the grid through refreshFriendRequests, and notifyUserDataChanged
 * patches friendData and rebuilds the grid. search turns an id into friendUid and calls
 * loadFriendStatus, which sets the button label and click action. Those actions end in
 * reloadProfile, which fetches the status again. friendItems is the list the adapter holds, so it
 * is only cleared and refilled, never replaced.
 */
package com.elrolix.share.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class add_friend extends BaseActivity {

    EditText userNameInput;
    CircleImageView userImage;
    TextView userNameView, addFriendButton;
    CardView friendViewer;
    /**
     * Id of the user shown in the card. search sets it, and every button action reads it.
     */
    String friendUid;
    /**
     * Filled from the latest status reply.
     */
    boolean imBlocked = false, iBlockedHim = false;

    GridView gridView;
    /**
     * Backing list handed to friendAdapter in onCreate; refreshFriendRequests changes it in place.
     */
    ArrayList<StoryItem> friendItems;
    FriendRequestAdapter friendAdapter;
    TextView myIdView;
    ArrayList<ChatMember> friendRequests;
    /**
     * Ids taken from user_who_did in friendData's blockedList, each kept once.
     */
    ArrayList<String> blockedUserIds;
    /**
     * The user's own data from getUserInfo. It stays null until that reply arrives.
     */
    JSONObject friendData;

    @Override
    public  void  notifyUserDataChanged(boolean status, final String what, String result) {
        super.notifyUserDataChanged(status, what, result);
        try {
            // Changes that arrive before getUserInfo has filled friendData are dropped.
            if (friendData == null) {
                return;
            }
            // Only these two keys affect the request grid. A successful update stores the result
            // parsed as an array, and a failed one stores the raw string.
            if (what.equals("blockedList") || what.equals("friendRequests")) {
              if (status) {
                  friendData.put(what, new JSONArray(result));
              } else  {
                  friendData.put(what, result);
              }
              // Passing false keeps this rebuild from calling hideLoading, which only the first
              // load from onCreate has to do.
              refreshFriendRequests(false);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * When autoSend is true and no relation exists yet, the friend request is sent at once through
     * performClick instead of waiting for a tap.
     */
    public void  loadFriendStatus(final  boolean autoSend) {
          getFriendStatus(friendUid, new StringCallback() {
              @Override
              public  void  onResult(String result) throws  JSONException {
                  // Declared final because the isHeAddedMe click listener reads add_way from it
                  // later.
                  final JSONObject json = new JSONObject(result);
                  imBlocked = json.getBoolean("imBlocked");
                  iBlockedHim = json.getBoolean("isIBlockedHim");
                  boolean isIaddedHim = json.getBoolean("isIaddedHim");
                  boolean isHeAddedMe = json.getBoolean("isHeAddedMe");
                  boolean isWeFriends = json.getBoolean("isWeFriends");
                  friendViewer.setVisibility(View.VISIBLE);
                  // Re-enabled on every load because the imBlocked branch disables it.
                  addFriendButton.setEnabled(true);
                  // The checks run in priority order, so when several flags are true the first one
                  // wins. With iBlockedHim and isWeFriends both true, the button offers the
                  // unblock action rather than chat. Each branch replaces the previous click
                  // listener.
                  if (iBlockedHim == true) {
                      addFriendButton.setText(R.string.id_203);
                      addFriendButton.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // Passes friendUid to updateBlockedList and reloads the profile once
                              // it reports done, so the button follows the new state.
                              updateBlockedList(true, "blockedList", friendUid, false, new DoneCallback() {
                                  @Override
                                  public void onDone() {
                                      reloadProfile();
                                  }
                              });
                          }
                      });
                  } else if (imBlocked == true) {
                      addFriendButton.setText(R.string.id_204);
                      // The button stays disabled until the next status is loaded.
                      addFriendButton.setEnabled(false);
                  } else if (isWeFriends == true) {
                      addFriendButton.setText(R.string.id_205);
                      addFriendButton.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // Opens the chat room for this user, passing the id as the friendUid
                              // extra.
                              startActivity(new Intent(getApplicationContext(), ChatRoom.class).
                                      putExtra("friendUid", friendUid));
                          }
                      });
                  } else if (isHeAddedMe == true) {
                      addFriendButton.setText(R.string.id_206);
                      addFriendButton.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // If the status reply has no add_way, an empty string is passed to
                              // addFriend.
                              String add_way = "";
                              try {
                                  add_way = json.getString("add_way");
                              } catch (JSONException exception) {

                              }
                              addFriend(friendUid, add_way);
                              // reloadProfile runs right after addFriend without waiting
                              // for a callback, so the status it fetches may not yet show the
                              // friendship.
                              f.a.a.e_2.l(add_friend.this, R.string.id_358, Toast.LENGTH_SHORT, true).show();
                              reloadProfile();
                          }
                      });
                  } else if (isIaddedHim == true) {
                      addFriendButton.setText(R.string.id_207);
                      addFriendButton.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // Withdraws the pending request and then refreshes the status.
                              deleteFriendRequest(friendUid,  new DoneCallback() {
                                  @Override
                                  public void onDone() {
                                      reloadProfile();
                                  }
                              });
                          }
                      });
                  }  else {
                      // With no relation, a click shows loading and sends the request, and the
                      // request's done callback reloads the profile.
                      addFriendButton.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              showLoading();
                              sendFriendRequest(false, friendUid, "userName", new DoneCallback() {
                                  @Override
                                  public void onDone() {
                                      reloadProfile();
                                  }
                              });
                          }
                      });
                      // When opened from a search, send the request right away
                      if (autoSend == true) {
                          addFriendButton.performClick();
                      } else {
                          addFriendButton.setText(R.string.id_29);
                          hideLoading();
                      }
                      // Returns before the shared hideLoading below. With autoSend the loading
                      // stays open for the send and its reload, which ends in another
                      // loadFriendStatus call.
                      return;
                  }
                  hideLoading();
              }
          });
    }

    /**
     * Rebuilds the request grid from friendData. firstLoad is true only on the first load from onCreate,
     * the one caller that opened the loading state this method has to close.
     */
    public void refreshFriendRequests(final boolean firstLoad) throws  JSONException {
        if (friendData == null) {
            return;
        }
        friendRequests.clear();
        friendItems.clear();
        blockedUserIds.clear();
        // A missing blockedList or friendRequests key throws JSONException to the caller.
        JSONArray blockedJSONArray = friendData.getJSONArray("blockedList");
        for (int i = 0; i < blockedJSONArray.length(); i++) {
                JSONObject blocked = blockedJSONArray.getJSONObject(i);
                String user_who_did = blocked.getString("user_who_did");
                // Duplicate entries are kept once: two entries for u1 give one id.
                if (blockedUserIds.contains(user_who_did) == false) {
                    blockedUserIds.add(user_who_did);
                }
        }
        JSONArray friendRequestsJSONArray = friendData.getJSONArray("friendRequests");
        for (int i = 0; i < friendRequestsJSONArray.length(); i++) {
            JSONObject friendRequestJSONObject = friendRequestsJSONArray.getJSONObject(i);
            String user_who_did = friendRequestJSONObject.getString("user_who_did");
            String add_way = friendRequestJSONObject.getString("add_way");
            // Marks each requester found among the blocked ids. With blocked ids [u1] and requests
            // from u1 and u2, u1 gets true and u2 gets false.
            boolean imBlocked = blockedUserIds.contains(user_who_did);
            friendRequests.add(new ChatMember(user_who_did, add_way, imBlocked));
        }
        // With no requests, the cleared list empties the grid and myIdView is shown in its place.
        if (friendRequests.isEmpty()) {
            if (firstLoad == true) {
                hideLoading();
            }
            friendItems.addAll(new ArrayList<StoryItem>());
            friendAdapter.notifyDataSetChanged();
            myIdView.setVisibility(View.VISIBLE);
        } else {
            myIdView.setVisibility(View.GONE);
            friendItems.clear();
            // Resolves the members into StoryItems asynchronously. The callback clears the list
            // again before adding, so it holds only this result.
            loadFriendsList(false, friendRequests, new BaseActivity.ChatListCallback() {
                @Override
                public void onResult(ArrayList<StoryItem> items) {
                    friendItems.clear();
                    friendItems.addAll(items);
                    friendAdapter.notifyDataSetChanged();
                    if (firstLoad == true) {
                        hideLoading();
                    }
                }
            });
        }
    }

    /**
     * Always passes false to loadFriendStatus, so a reload never sends a request by itself. The
     * fetched friend info is not used here.
     */
    public void reloadProfile() {
      // Opened here and closed by whichever status branch loadFriendStatus takes.
      showLoading();
      getFriendInfo(false, friendUid, new JsonCallback() {
          @Override
          public  void onResult(JSONObject result)  {
              loadFriendStatus(false);
          }
      })  ;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_friend);
        ((FancyButton)findViewById(R.id.search)).setTextColor(getPrimaryColor());
        ((FancyButton)findViewById(R.id.search)).setBorderColor((getPrimaryColor()));
        findViewById(R.id.v1).setBackgroundColor(getPrimaryColor());
        addFriendButton = findViewById(R.id.addFriend);
        userNameInput = findViewById(R.id.editUserName);
        // The keyboard's search action runs the same search as the button, with no view passed.
        userNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(null);
                    return true;
                }
                return false;
            }
        });
        userImage = findViewById(R.id.userImage);
        userNameView = findViewById(R.id.userName);
        friendViewer = findViewById(R.id.friendViewer);
        TextView ownIdView = findViewById(R.id.username);
        // Masking drops the alpha byte so the color fits an HTML font tag: 0xFF2196F3 becomes
        // "#2196F3".
        String colorHex = String.format("#%06X", (0xFFFFFF & getPrimaryColor()));
        String ownIdText = "( " +  getString(R.string.id_176) + " <font color=" + colorHex +
                ">" +  getPrefString("id") + "</font> )";
        // Html.fromHtml takes the mode flag from API 24 on. Older versions only have the
        // one-argument form.
        ownIdView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(ownIdText, Html.FROM_HTML_MODE_LEGACY) :
                Html.fromHtml(ownIdText), TextView.BufferType.SPANNABLE);
        // After 200 ms the field is focused and the soft keyboard is requested. This is posted to
        // the field's own queue.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                userNameInput.post(new Runnable() {
                    @Override
                    public void run() {
                        userNameInput.setFocusableInTouchMode(true);
                        userNameInput.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(userNameInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        }, 200);
        // These lists must exist before the adapter is built and before getUserInfo replies,
        // because the reply fills them through refreshFriendRequests.
        friendItems = new ArrayList<>();
        gridView = findViewById(R.id.grid_view);
        myIdView = findViewById(R.id.my_id);
        friendRequests = new ArrayList<>();
        friendAdapter = new FriendRequestAdapter(add_friend.this, friendItems);
        gridView.setAdapter(friendAdapter);
        blockedUserIds = new ArrayList<String>();
        // Closed by refreshFriendRequests(true) once the grid is built.
        showLoading();
        getUserInfo(false, new JsonCallback() {
            @Override
            public  void onResult(JSONObject result) throws  JSONException {
                friendData = result;
                refreshFriendRequests(true);
            }
        });
    }

    public void search(View v) {
        String userId = userNameInput.getText().toString();
        // -1 means no message is shown and the lookup goes ahead.
        int resId = -1;
        if (userId.isEmpty()) {
            resId = R.string.id_202;
        } else if (userId.equals(userSession.getStoredUserId())) {
            resId = R.string.id_779;    }
            // An empty input or the user's own id shows a message, hides the card and stops
            // before any lookup.
            if (resId != -1) {
            f.a.a.e_2.h(add_friend.this, resId, Toast.LENGTH_SHORT, true).show();
            friendViewer.setVisibility(View.GONE);
            return;
        }
        showLoading();
      this.getFriendData(userId, new JsonCallback() {
          @Override
          public  void  onResult(JSONObject result) throws  JSONException {
              // A null result means no matching user, so the card from an earlier search is
              // hidden and the loading ends.
              if (result == null) {
                  friendViewer.setVisibility(View.GONE);
                  hideLoading();
              } else {
                  // friendUid has to be set before loadFriendStatus, which queries the status for
                  // it.
                  friendUid = result.getString("id");
                  final String profileImage = result.getString("profileImage");
                  final String name = result.getString("name");
                  userNameView.setText(name);
                  RequestCreator request =  com.squareup.picasso.Picasso.get().load(profileImage);
                  // If the image fails to load, the bundled fallback drawable is shown instead.
                  request.error(R.drawable.viplogo_b);
                  request.into(userImage);
                  // Passing true sends a request at once if no relation exists yet.
                  loadFriendStatus(true);
              }
          }
      });
    }
}
