/*
 * Drives MainActivity's Friends tab, add_friend, the chat-row options and blockedList against the
 * backend. Each test sets up its own relation through TwoDevices: a friendship, a request from the
 * friend or a block. Each action is taken on a screen, and its effect is checked both on the views
 * and on the server's data read back through d.myData() and d.status(). The helpers chain:
 * friendsTab opens the tab after the relation exists, and option rebuilds a row from the adapter
 * and picks from its long-press menu.
 */
package com.elrolix.share.chat;

import static com.elrolix.share.chat.TwoDevices.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.main.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

/** The Friends tab, add_friend, friend requests, friend options and the blocked list, with two devices. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Fresh for every test and, unlike in ChatRoomTest, not befriended; each test makes the
     * relation it needs.
     */
    TwoDevices d;

    @Before
    public void setUp() throws Exception {
        d = new TwoDevices();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    ChatFriendsFragment friendsTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) main.findViewById(R.id.imgFriends).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        ChatFriendsFragment tab = main.friendsFragment;
        // Ready once friendsData exists and the first load is over, or, when the user id is empty,
        // as soon as friendsData exists.
        await(() -> tab.friendsData != null && (!tab.firstLoad || d.app.userSession.getFirebaseUserId().isEmpty()));
        return tab;
    }

    /** Tile i of the story strip (0 is the add tile). */
    static View tile(ChatFriendsFragment tab, int i) {
        // Binds tile i of the story strip into a new holder; the view is not attached to any
        // parent.
        RecyclerView.ViewHolder holder = tab.friendsAdapter.createViewHolder(tab.friendsRecyclerView, tab.friendsAdapter.getItemViewType(i));
        tab.friendsAdapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    add_friend searchFor(String id) {
        // Only starts the search; callers await the button text or the toast that the answer
        // produces.
        add_friend screen = Robolectric.buildActivity(add_friend.class).setup().get();
        screen.userNameInput.setText(id);
        screen.findViewById(R.id.search).performClick();
        return screen;
    }

    @Test
    public void theFriendsTabShowsTheChatRowTheStoryStripAndStampsLastActive() throws Exception {
        d.makeFriends();
        d.as(d.FRIEND_DEVICE);
        d.send(d.friend, d.me, "text", "hello");
        d.as(d.MY_DEVICE);
        ChatFriendsFragment tab = friendsTab();
        await(() -> tab.chatItems.size() == 1);
        View row = tab.chatAdapter.getView(0, null, tab.gridView);
        assertEquals("Friend", text(row, R.id.name));
        assertEquals("hello", text(row, R.id.last_message_and_time));
        // VIPimageView is gone here; in the options test it becomes visible once the friend is
        // blocked.
        assertEquals(View.GONE, row.findViewById(R.id.VIPimageView).getVisibility());
        assertEquals(View.VISIBLE, tab.chatLayout.getVisibility());
        assertEquals(d.friend, tab.friendItems.get(0).userId);
        // With no pending request the counter stays INVISIBLE; one request from the friend shows
        // +1 in the next test.
        assertEquals(View.INVISIBLE, tab.requestCounter.getVisibility());

        // Six seconds of main-looper time must be enough for the tab to stamp last_active in my
        // server data with a value other than 0.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        await(() -> !"0".equals(d.myData().optString("last_active")));
    }

    @Test
    public void withNoChatTheTabShowsMyIdAndTheRequestCounter() throws Exception {
        d.friendAsks();
        ChatFriendsFragment tab = friendsTab();
        await(() -> tab.noChatLayout.getVisibility() == View.VISIBLE);
        assertTrue(tab.noChatMessage.getText().toString().contains(d.me));
        assertEquals("+1", tab.requestCounter.getText().toString());
    }

    @Test
    public void addFriendSearchesSendsCancelsAcceptsUnblocksAndOpensTheChat() throws Exception {
        add_friend screen = searchFor("");
        // An empty search gives the id_202 toast and shows my own id on the card; searching for my
        // own id gives id_779.
        assertEquals(screen.getString(R.string.id_202), ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) screen.findViewById(R.id.username)).getText().toString().contains(d.me));
        searchFor(d.me);
        assertEquals(screen.getString(R.string.id_779), ShadowToast.getTextOfLatestToast());
        // An unknown id must end with the loading dialog gone, or never created, and the friend
        // card hidden.
        add_friend unknown = searchFor("999999");
        await(() -> unknown.loadingDialog == null || !unknown.loadingDialog.isShowing());
        assertEquals(View.GONE, unknown.friendViewer.getVisibility());

        // A found user with no relation gets the request at once; the button then cancels it.
        add_friend found = searchFor(d.friend);
        await(() -> found.getString(R.string.id_207).equals(found.addFriendButton.getText().toString()));
        assertEquals("Friend", found.userNameView.getText().toString());
        found.addFriendButton.performClick();
        await(() -> found.getString(R.string.id_29).equals(found.addFriendButton.getText().toString()));
        // Both the button text and the server's status are checked: isIaddedHim must be false
        // after the click.
        assertFalse(d.status().optBoolean("isIaddedHim"));

        // His request is accepted from the card.
        d.friendAsks();
        add_friend asked = searchFor(d.friend);
        // With his request pending, id_206 on the button accepts it; the button then reads id_205,
        // and a further click opens ChatRoom for the friend.
        await(() -> asked.getString(R.string.id_206).equals(asked.addFriendButton.getText().toString()));
        asked.addFriendButton.performClick();
        await(() -> asked.getString(R.string.id_205).equals(asked.addFriendButton.getText().toString()));
        assertTrue(d.status().optBoolean("isWeFriends"));
        asked.addFriendButton.performClick();
        Intent chat = shadowOf(asked).getNextStartedActivity();
        assertEquals(ChatRoom.class.getName(), chat.getComponent().getClassName());
        assertEquals(d.friend, chat.getStringExtra("friendUid"));

        // A user I blocked can be unblocked from the card.
        d.block(true);
        add_friend mine = searchFor(d.friend);
        // After d.block(true) the card shows id_203, and its click clears isIBlockedHim.
        await(() -> mine.getString(R.string.id_203).equals(mine.addFriendButton.getText().toString()));
        mine.addFriendButton.performClick();
        await(() -> mine.getString(R.string.id_205).equals(mine.addFriendButton.getText().toString()));
        assertFalse(d.status().optBoolean("isIBlockedHim"));
    }

    @Test
    public void aUserWhoBlockedMeLeavesTheButtonEnabledForTheNextUser() throws Exception {
        // A third user whose id is made unique with nanoTime; the returned id is searched for
        // later.
        String other = d.as("third-" + System.nanoTime());
        d.as(d.FRIEND_DEVICE);
        d.block(d.me, true);
        d.as(d.MY_DEVICE);
        add_friend screen = searchFor(d.friend);
        await(() -> screen.getString(R.string.id_204).equals(screen.addFriendButton.getText().toString()));
        // Blocked by the friend, the card shows id_204 with the button disabled.
        assertFalse(screen.addFriendButton.isEnabled());
        // The same screen searches again, and the result for a user with no relation must enable
        // the button again.
        screen.userNameInput.setText(other);
        screen.findViewById(R.id.search).performClick();
        await(() -> screen.getString(R.string.id_207).equals(screen.addFriendButton.getText().toString()));
        assertTrue(screen.addFriendButton.isEnabled());
    }

    @Test
    public void aRequestIsDeniedThenAcceptedFromTheRequestGrid() throws Exception {
        d.friendAsks();
        add_friend screen = Robolectric.buildActivity(add_friend.class).setup().get();
        await(() -> screen.friendItems.size() == 1);
        View row = screen.friendAdapter.getView(0, null, screen.gridView);
        assertEquals("Friend", text(row, R.id.name));
        // Denying removes the request from my server data; a second request, accepted on a new
        // screen, shows the id_358 toast right after the click, before the friendship is awaited.
        row.findViewById(R.id.deny).performClick();
        await(() -> d.myData().optJSONArray("friendRequests").length() == 0);

        d.friendAsks();
        add_friend again = Robolectric.buildActivity(add_friend.class).setup().get();
        await(() -> again.friendItems.size() == 1);
        again.friendAdapter.getView(0, null, again.gridView).findViewById(R.id.accept).performClick();
        assertEquals(again.getString(R.string.id_358), ShadowToast.getTextOfLatestToast());
        await(() -> d.status().optBoolean("isWeFriends"));
    }

    /** Long-presses the first chat row and picks the option with that label. */
    static AlertDialog option(ChatFriendsFragment tab, int label) {
        // Builds row 0 anew and gives it a parent before the long press.
        View row = tab.chatAdapter.getView(0, null, tab.gridView);
        new FrameLayout(tab.getContext()).addView(row);
        row.findViewById(R.id.item).performLongClick();
        TwoDevices.pick(label);
        // The latest dialog is the one the picked option opened, if it opened one; callers click
        // its positive button where the option asks for confirmation.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The Friends tab with one chat row, mine to the friend. */
    ChatFriendsFragment chatWithFriend() throws Exception {
        d.makeFriends();
        // One message from me, so the tab has exactly one chat row.
        d.send(d.me, d.friend, "text", "hi");
        ChatFriendsFragment tab = friendsTab();
        await(() -> tab.chatItems.size() == 1);
        return tab;
    }

    @Test
    public void aLongPressOnAChatRowOpensTheOptionsOnly() throws Exception {
        ChatFriendsFragment tab = chatWithFriend();
        View row = tab.chatAdapter.getView(0, null, tab.gridView);
        ((ViewGroup) tab.getActivity().findViewById(android.R.id.content)).addView(row);
        // Cleared first, so any activity start that follows can only come from this touch.
        shadowOf(tab.getActivity()).clearNextStartedActivities();
        View item = row.findViewById(R.id.item);
        long down = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling 200 ms past the long-press timeout fires the long press, which must show the
        // options dialog.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        item.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        // After ACTION_UP nothing may be started: the press that opened the options must not also
        // open the chat.
        assertNull(shadowOf(tab.getActivity()).getNextStartedActivity());
    }

    JSONObject friendRow() {
        try {
            // Returns my friends entry whose friend_id is the friend; any exception becomes an
            // AssertionError, so the lookup can run inside await's lambdas.
            return com.elrolix.share.libs.BaseActivity.findJsonObject(d.myData().getJSONArray("friends"), "friend_id", d.friend);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void friendOptionsSetTheColourBlockUnblockClearAndUnfriend() throws Exception {
        ChatFriendsFragment tab = chatWithFriend();
        ChatRecord record = tab.chatItems.get(0);

        // Confirming id_625 must copy the row's colorHex to my friend entry on the server.
        option(tab, R.string.id_625).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> record.colorHex.equals(friendRow().optString("colorHex")));

        // id_632 blocks and id_203 unblocks, each checked on the ChatRecord and on the server
        // status.
        option(tab, R.string.id_632);
        await(() -> record.isBlocked && d.status().optBoolean("isIBlockedHim"));
        assertEquals(View.VISIBLE, tab.chatAdapter.getView(0, null, tab.gridView).findViewById(R.id.VIPimageView).getVisibility());
        option(tab, R.string.id_203);
        await(() -> !record.isBlocked && !d.status().optBoolean("isIBlockedHim"));

        // Confirming id_630 empties the tab and clears chatBefore; after a new message, confirming
        // id_631 empties it again and leaves add_way as others.
        option(tab, R.string.id_630).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> tab.chatItems.isEmpty() && !friendRow().optBoolean("chatBefore"));

        d.send(d.me, d.friend, "text", "again");
        ChatFriendsFragment again = friendsTab();
        await(() -> again.chatItems.size() == 1);
        option(again, R.string.id_631).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> again.chatItems.isEmpty() && "others".equals(friendRow().optString("add_way")));
    }

    @Test
    public void theBlockedListUnblocksAndFollowsABlockAgain() throws Exception {
        d.makeFriends();
        d.block(true);
        ChatFriendsFragment tab = friendsTab();
        // The blocked-users control starts blockedList, and the screen is built from that intent.
        tab.getView().findViewById(R.id.blockedUsers).performClick();
        Intent open = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(blockedList.class.getName(), open.getComponent().getClassName());
        blockedList screen = Robolectric.buildActivity(blockedList.class, open).setup().get();
        await(() -> screen.userItems.size() == 1);
        View row = screen.blockedAdapter.getView(0, null, screen.gridView);
        assertEquals("Friend", text(row, R.id.name));
        // The row's block control unblocks: the list empties and isIBlockedHim is cleared.
        row.findViewById(R.id.block).performClick();
        await(() -> screen.userItems.isEmpty() && !d.status().optBoolean("isIBlockedHim"));

        d.block(true);
        // The broadcast carries an empty list as its value, so the single row awaited next has to
        // come from the block made by d.block, not from that value.
        screen.sendBroadcast(new Intent("InAppNotify").setPackage(screen.getPackageName())
                .putExtra("activity", "UserDataChanged").putExtra("key", "blockedList").putExtra("value", "[]"));
        await(() -> screen.userItems.size() == 1);
    }

    @Test
    public void aStoryAddedFromTheStripIsUploadedAndMyFriendViewsIt() throws Exception {
        d.makeFriends();
        d.as(d.FRIEND_DEVICE);
        ChatFriendsFragment his = friendsTab();
        assertFalse(((BaseActivity) his.getActivity()).loadingDialog.isShowing());
        shadowOf(his.getActivity().getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Tile 0 is the add tile; with storage granted, its click starts a picker for result.
        tile(his, 0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(his.getActivity()).getNextStartedActivityForResult();
        // The host's part: the file picked, as a content Uri.
        Uri picked = Uri.parse("content://com.example.files/picked/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The supplier returns a new stream on each call, so every read of the Uri gets the whole
        // PNG.
        shadowOf(his.getActivity().getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(his.getActivity()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The upload counts as done once the stores array, read through d.myData() while the
        // friend's device is current, holds one entry.
        await(() -> d.myData().optJSONArray("stores").length() == 1);

        d.as(d.MY_DEVICE);
        ChatFriendsFragment tab = friendsTab();
        await(() -> tab.friendItems.size() == 1 && tab.friendItems.get(0).views.size() == 1);
        assertEquals(d.friend, tab.friendItems.get(0).userId);
        // Tile 1 is the friend's, after the add tile; choosing item 0 of its dialog opens a dialog
        // whose first text must start with the friend's name and two spaces.
        tile(tab, 1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TextView header = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(header.getText().toString(), header.getText().toString().startsWith(tab.friendItems.get(0).name + "  "));
    }

    /**
     * Searches depth-first in child order and returns the first TextView with text, without
     * checking visibility, or null if there is none.
     */
    static TextView findText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
