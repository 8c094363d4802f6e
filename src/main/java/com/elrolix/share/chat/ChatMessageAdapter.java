/*
 * Binds a list of chat messages to RecyclerView rows inside ChatRoom, choosing one of three row
 * layouts for each message from its kind and its sender. Binding shows the text, voice, image or
 * video part of a recycled row. Images are loaded with Picasso from a base URL read from Firebase
 * Remote Config. Voice files are cached under the activity's cache directory, and a background
 * thread fetches any that are missing. Long presses open a menu through MessageLongClickListener,
 * whose actions call back into markDeletedForSide and deleteForEveryone, and these hand the edits
 * to ChatRoom. Tapping an image or video row gathers every image and video message into one list
 * for FileViewer.
 */
package com.elrolix.share.chat;

import android.content.Intent;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.text.TextUtilsCompat;

import com.github.captain_miao.optroundcardview.OptRoundCardView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.elrolix.share.R;
import com.elrolix.share.fragments.FileViewer;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.media.MediaItem;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import e.b.e.a;
import e.b.g.d_2;

import f.a.a.e_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import me.jagar.chatvoiceplayerlibrary.VoicePlayerView;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // true when the default locale lays out left-to-right
    boolean isLtr = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR;

    /**
     * Avatar URLs: each row takes one of the two, depending on whether the message is the user's
     * own, and passes it to Picasso for the profile image.
     */
    String myProfileUrl;
    String friendProfileUrl;
    String baseUrl;
    /**
     * Background for both bubble cards of own messages; it is applied only when the "nightMode"
     * preference is false.
     */
    int cardColor;

    /**
     * Read once, when the adapter is built, from the "amazon_s3" Remote Config key; it is put in
     * front of image content and in front of both halves of video content to form full URLs.
     */
    String s3BaseUrl = FirebaseRemoteConfig.getInstance().getString("amazon_s3");
    ChatRoom chatRoom;
    /**
     * Held by reference, not copied, so positions and getItemCount follow whatever the caller puts
     * in this list.
     */
    ArrayList<ChatMessage> messages;

    public ChatMessageAdapter(ChatRoom chatRoom, ArrayList<ChatMessage> messages) {
        this.chatRoom = chatRoom;
        this.messages = messages;
    }

    /**
     * Sets the deletion flags of both sides in a single editMessage call, not in two field edits.
     */
    public void deleteForEveryone(final String messageId) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("sender_deleted", "1");
        data.put("receiver_deleted", "1");
        chatRoom.editMessage(true, messageId, data);
    }

    /**
     * Only one flag is written: sender_deleted for an own message, receiver_deleted otherwise.
     */
    public void markDeletedForSide(final String messageId, boolean isMine) {
        chatRoom.editMessageField(true, messageId, isMine ? "sender_deleted" : "receiver_deleted", "1");
    }

    /**
     * The file at folder/fileName is the target. onBindViewHolder calls this from a background
     * thread, and the callbacks below settle the player or clean up.
     */
    public void downloadAudio(String url, String folder, String fileName, VoicePlayerView player) {
        File outfile = new File(folder, fileName);

        e.b.a.a(url, folder, fileName)
                .n()
                .M(new d_2() {
                    public void b() {
                        // The row may have been reused for another message meanwhile.
                        if (fileName.equals(player.getTag())) player.setAudio(outfile.getAbsolutePath());
                    }

                    @Override
                    public void a(a error) {
                        // Deleting the partial file makes the next bind's exists() check fail, so
                        // that bind starts the fetch again instead of playing a broken cache
                        // entry.
                        outfile.delete();
                        e_2.c(chatRoom, R.string.id_191, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Scans the whole list and keeps the last match, so for mine, friend, mine, friend it returns
     * 2. It returns -1 for an empty list or one with no own message. onBindViewHolder runs it once
     * per own row.
     */
    public int lastOwnMessageIndex() {
        int index = -1;
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage message = messages.get(i);
            if (message.isMine(chatRoom)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Collects image and video messages in list order. currentImageIdx is the number of media
     * messages before the one whose id matches: for text, image A, video B, image C, with
     * startImageId C, it becomes 2. If no id matches, the viewer opens at 0.
     */
    public void openPhotoViewer(String startImageId) {
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        int currentImageIdx = 0;
        int currentImageCount = 0;
        for (ChatMessage chatMessage : messages) {
            if (chatMessage.kind.equals("image") || chatMessage.kind.equals("video")) {
                if (chatMessage.id.equals(startImageId)) {
                    currentImageIdx = currentImageCount;
                }
                currentImageCount++;
                if (chatMessage.kind.equals("image")) {
                    String chatImage = s3BaseUrl + chatMessage.content;
                    mediaItems.add(new MediaItem(chatMessage.id, chatImage, ""));
                } else {
                    // Video content is "preview~video"; content without a "~" is taken as the video
                    // and its preview alike.
                    String videoPreviewImg = s3BaseUrl + chatMessage.content.split("~")[0];
                    // Without a "~", indexOf returns -1 and substring(0) keeps the whole content.
                    // "p.jpg~v.mp4" gives p.jpg as the preview and v.mp4 as the video.
                    String videoUrl = s3BaseUrl + chatMessage.content.substring(chatMessage.content.indexOf("~") + 1);
                    mediaItems.add(new MediaItem(chatMessage.id, videoPreviewImg, videoUrl));
                }
            }
        }

        // The viewer gets the full media list, the start index, and canShare set to false.
        chatRoom.startActivity(new Intent(chatRoom, FileViewer.class)
                .putExtra("photos", mediaItems)
                .putExtra("currentItem", currentImageIdx).putExtra("canShare", false));
    }

    /**
     * Each bind makes a new listener that captures its own message, replacing any listener a
     * recycled view still carried.
     */
    public void setLongClickAction(View view, ChatMessage chatMessage) {
        view.setOnLongClickListener(new MessageLongClickListener(this, chatMessage));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Returns a layout resource id as the view type, so onCreateViewHolder can inflate it
     * directly. Call messages share one layout whoever sent them; all other kinds split by isMine.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessage message = messages.get(position);
        if (message.kind.equals("video_call") || message.kind.equals("voice_call")) {
            return R.layout.item_message_call;
        } else {
            return message.isMine(chatRoom) ? R.layout.item_message_me : R.layout.item_message_firend;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        View row = viewHolder.itemView;

        // Adds top padding only to the first row; other rows get the layouts' 2dp back, so a
        // recycled holder moved away from position 0 does not keep the 10dp padding.
        LinearLayout container = row.findViewById(R.id.container);
        container.setPadding(container.getPaddingLeft(), BaseActivity.dpToPx(position == 0 ? 10 : 2), container.getPaddingRight(), container.getPaddingBottom());

        ChatMessage chatMessage = messages.get(position);

        // Uses the holder's own view type, which matches the layout that was inflated for it.
        if (viewHolder.getItemViewType() == R.layout.item_message_call) {
            RelativeLayout textVoiceCall = row.findViewById(R.id.textVoiceCall);
            RelativeLayout textVideoCall = row.findViewById(R.id.textVideoCall);
            // Only the button that is shown gets a listener for this bind. The hidden one keeps
            // whatever it had before but stays GONE.
            if (chatMessage.kind.equals("video_call")) {
                textVideoCall.setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                chatRoom.startCall(true);
                            }
                        });
                textVideoCall.setVisibility(View.VISIBLE);
                textVoiceCall.setVisibility(View.GONE);
            } else {
                textVoiceCall.setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                chatRoom.startCall(false);
                            }
                        });
                textVoiceCall.setVisibility(View.VISIBLE);
                textVideoCall.setVisibility(View.GONE);
            }
        } else {
            if (chatMessage.isMine(chatRoom)) {
                OptRoundCardView topCard = row.findViewById(R.id.top_card_view);
                OptRoundCardView topCard2 = row.findViewById(R.id.top_card_view2);
                // A missing preference counts as false, so cards are tinted unless night mode is
                // explicitly on.
                if (!chatRoom.prefs.getBoolean("nightMode", false)) {
                    topCard2.setCardBackgroundColor(cardColor);
                    topCard.setCardBackgroundColor(cardColor);
                }
                ImageView statusIcon = row.findViewById(R.id.statue);
                // Only the newest own message shows a status icon: seen or delivered, from
                // chatMessage.seen. Every other own row hides it, so recycled rows lose a stale
                // icon.
                boolean isLastMessage = position == lastOwnMessageIndex();
                if (isLastMessage) {
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(chatMessage.seen ? R.drawable.seen : R.drawable.delivered);
                } else {
                    statusIcon.setVisibility(View.GONE);
                }
            }

            CircleImageView profileImage = row.findViewById(R.id.profile_image);
            final TextView message = row.findViewById(R.id.message);
            ImageView imageMessage = row.findViewById(R.id.image_message);
            VoicePlayerView voiceMessage = row.findViewById(R.id.voice_message);
            View imageContainer = row.findViewById(R.id.imageContainer);
            View videoPlay = row.findViewById(R.id.video_play);
            View item = row.findViewById(R.id.item);
            // Own rows get the opposite of the locale's direction and friend rows follow it. In an
            // LTR locale own rows are RTL and friend rows LTR; in an RTL locale it is the reverse,
            // so the children's order flips between the two.
            item.setLayoutDirection(chatMessage.isMine(chatRoom) ? (isLtr ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR) : (!isLtr ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR));

            String profileUrl;
            if (chatMessage.isMine(chatRoom)) {
                profileUrl = myProfileUrl;
            } else {
                profileUrl = friendProfileUrl;
            }
            // A recycled row may come hidden by an unknown kind, or with the handlers of an image
            // or video; the image and video branches set their own again.
            item.setVisibility(View.VISIBLE);
            item.setOnClickListener(null);
            item.setOnLongClickListener(null);
            // Each case sets the visibility of the voice player, the image container and the text,
            // so a recycled row shows only the view for its current kind.
            switch (chatMessage.kind) {
                case "text":
                    voiceMessage.setVisibility(View.GONE);
                    imageContainer.setVisibility(View.GONE);
                    message.setVisibility(View.VISIBLE);
                    message.setText(chatMessage.content);
                    // Runs after setText so that URLs, e-mail addresses and phone numbers in the
                    // new content become links.
                    Linkify.addLinks(message, Linkify.ALL);
                    // For text the long press goes on the message view itself; the item's own
                    // long-click handler was cleared above.
                    setLongClickAction(message, chatMessage);
                    RequestCreator profileRequest = com.squareup.picasso.Picasso.get().load(profileUrl);
                    profileRequest.placeholder(R.drawable.loading);
                    profileRequest.error(R.drawable.viplogo_b);
                    profileRequest.into(profileImage);
                    break;
                case "voice":
                    voiceMessage.setVisibility(View.VISIBLE);
                    imageContainer.setVisibility(View.GONE);
                    message.setVisibility(View.GONE);

                    RequestCreator profileRequest1 = com.squareup.picasso.Picasso.get().load(profileUrl);
                    profileRequest1.error(R.drawable.viplogo_b);
                    profileRequest1.into(profileImage);

                    setLongClickAction(voiceMessage, chatMessage);
                    // The cache path is cacheDir/app_name/<message id>.mp3, so each voice message
                    // is fetched once and then reused while the cache file exists.
                    String folder = chatRoom.getCacheDir() + File.separator + chatRoom.getString(R.string.app_name);
                    String fileName = chatMessage.id + ".mp3";
                    File outfile = new File(folder, fileName);
                    // The tag is set before the existence check, so a late download callback can
                    // compare it with the file this row now wants.
                    voiceMessage.setTag(fileName);
                    if (outfile.exists()) {
                        voiceMessage.setAudio(outfile.getAbsolutePath());
                    } else {
                        // Placeholder until the background download finishes; the player captured
                        // by the thread may by then belong to a recycled row, whose tag then names
                        // another file.
                        voiceMessage.setAudio("none");
                        // Each bind that finds no file starts its own thread, which passes the
                        // message content to downloadAudio as the URL.
                        new Thread(new Runnable() {
                            public void run() {
                                downloadAudio(chatMessage.content, folder, fileName, voiceMessage);
                            }
                        }).start();
                    }
                    break;
                case "image":
                    voiceMessage.setVisibility(View.GONE);
                    imageContainer.setVisibility(View.VISIBLE);
                    message.setVisibility(View.GONE);
                    videoPlay.setVisibility(View.GONE);
                    // Image content is a key appended to the remote base URL; Picasso shows the
                    // loading drawable until it arrives and viplogo_b if it fails.
                    RequestCreator request = com.squareup.picasso.Picasso.get().load(s3BaseUrl + chatMessage.content);
                    request.placeholder(R.drawable.loading);
                    request.error(R.drawable.viplogo_b);
                    request.into(imageMessage);
                    // The long press and tap go on the whole item, which the text and voice cases
                    // leave without handlers.
                    setLongClickAction(item, chatMessage);
                    RequestCreator profileRequest2 = com.squareup.picasso.Picasso.get().load(profileUrl);
                    profileRequest2.placeholder(R.drawable.loading);
                    profileRequest2.error(R.drawable.viplogo_b);
                    profileRequest2.into(profileImage);
                    item.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            openPhotoViewer(chatMessage.id);
                        }
                    });
                    break;
                case "video":
                    voiceMessage.setVisibility(View.GONE);
                    imageContainer.setVisibility(View.VISIBLE);
                    message.setVisibility(View.GONE);
                    videoPlay.setVisibility(View.VISIBLE);

                    // Video content without a "~" is taken as the video and its preview alike, as in
                    // openPhotoViewer.
                    try {
                        // Part before the first "~" is the preview image and part after it is the
                        // video; a plain value serves as both.
                        String videoImgUrl = s3BaseUrl + chatMessage.content.split("~")[0];
                        String videoUrl = s3BaseUrl + chatMessage.content.substring(chatMessage.content.indexOf("~") + 1);

                        RequestCreator videoImgRequest = com.squareup.picasso.Picasso.get().load(videoImgUrl);
                        videoImgRequest.placeholder(R.drawable.loading);
                        videoImgRequest.error(R.drawable.viplogo_b);
                        videoImgRequest.into(imageMessage);

                        setLongClickAction(item, chatMessage);
                        item.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                openPhotoViewer(chatMessage.id);
                            }
                        });

                        RequestCreator profileRequest3 = com.squareup.picasso.Picasso.get().load(profileUrl);
                        profileRequest3.placeholder(R.drawable.loading);
                        profileRequest3.error(R.drawable.viplogo_b);
                        profileRequest3.into(profileImage);
                    } catch (Exception exception) {
                    }
                    break;
                default:
                    // Unknown kinds hide the row body; it is shown again above for the next bind.
                    item.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * kindResId is the layout id returned by getItemViewType. An anonymous subclass is needed
     * because RecyclerView.ViewHolder is abstract, and inflating with attachToRoot false leaves
     * adding the row to the RecyclerView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int kindResId) {
        LayoutInflater inflater = chatRoom.getLayoutInflater();
        return new RecyclerView.ViewHolder(inflater.inflate(kindResId, parent, false)) {
            public String toString() {
                return super.toString();
            }
        };
    }
}
