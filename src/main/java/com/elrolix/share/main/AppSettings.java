/*
 * Builds the settings screen: onCreate reads saved preferences and remote-config targets, wires
 * the notification and night-mode switches, sets up the colour picker and requests share
 * statistics from the server. When the statistics arrive, populateGifts turns the sent and
 * received counts plus stored preference flags into a checklist of tasks, and the gift claim is
 * offered only once every task is done. Both lists are RecyclerViews whose adapters read this
 * activity's fields (counts, targets, colours), and several actions write to prefs and then
 * rebuild the checklist or restart the activity. populateGifts relies on receivedValue and
 * sentValue, which only the stats callback fills.
 */
package com.elrolix.share.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bitvale.switcher.SwitcherC;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.libs.ShareManager;
import com.elrolix.share.media.GiftItem;
import com.elrolix.share.media.Triplet;
import com.elrolix.share.viewholder.ColorViewHolder;
import com.elrolix.share.viewholder.TitleViewHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;

public class AppSettings extends BaseActivity {

    /**
     * Assigned in onCreate; the row handlers advancedSwitcher and nightMode forward taps to these
     * switches through performClick.
     */
    SwitcherC notificationSwitcher, nightModeSwitcher;
    TextView receivedView, sentView;
    /**
     * Raw strings from the stats response, shown as-is by populateGifts; receivedCount and
     * sentCount are parsed from them.
     */
    String receivedValue, sentValue;
    int receivedCount, sentCount;
    RecyclerView giftsRecycler;
    /**
     * Overlay shown while any task is undone and hidden once allTasksDone is true; assigned in
     * onCreate before the stats request is sent.
     */
    View disabledView;
    /**
     * Loaded from the selected_icon preference in onCreate, defaulting to 0.
     */
    int selectedIcon = 0;
    View vipBadge, vipFrame;
    /**
     * Recomputed on each populateGifts call; the gift button's listener reads it at click time, so
     * it reflects the latest rebuild.
     */
    boolean allTasksDone = true;

    RecyclerView coloursRecycler;
    /**
     * One entry per theme swatch; after a tap exactly one has selected set, and its styleId is
     * what gets saved under style_id.
     */
    ArrayList<Triplet> colours;
    /**
     * Loaded from remote config in onCreate; a value of 0 leaves the matching task out of the
     * checklist.
     */
    int sendTarget, receiveTarget;
    /**
     * From remote config key should_receive; when false, the receive-once task (action 3) is not
     * added.
     */
    boolean shouldReceive;

    /**
     * Runs the base behaviour, then shows the VIP badge and frame if prefs now hold VIP true; it
     * only ever reveals them, never hides them.
     */
    @Override
    public void dismissAndNotify(String title, String message) {
        super.dismissAndNotify(title, message);
        if (prefs.getBoolean("VIP", false)) {
            vipBadge.setVisibility(View.VISIBLE);
            vipFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logged-in users are logged out; anyone else is sent to get_started with the from_settings
     * extra set to true.
     */
    public void account(View view) {
        if (userSession.isLoggedIn()) {
            logout();
        } else {
            startActivity(new Intent(this, get_started.class).putExtra("from_settings", true));
            f.a.a.e_2.k(this, R.string.id_784, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Forwards a tap on the notification row to the switch itself.
     */
    public void advancedSwitcher(View view) {
        notificationSwitcher.performClick();
    }

    public void back(View view) {
        finish();
    }

    /**
     * Rebuilds the task list from counts, targets and preference flags every time it runs, so any
     * change to a flag is followed by another call. Each GiftItem carries a label, a done state
     * and an action code from 0 to 6 that onBindViewHolder uses to choose the click behaviour.
     */
    public void populateGifts() {
        receivedView.setText(receivedValue);
        sentView.setText(sentValue);
        final ArrayList<GiftItem> items = new ArrayList<>();
        items.add(new GiftItem(getString(R.string.n41), sentCount >= 1, 0));
        // FirstImage defaults to true, so this task counts as done only after the flag has been
        // stored as false, as the invite dialog's hide button does.
        items.add(new GiftItem(getString(R.string.n42), !prefs.getBoolean("FirstImage", true), 1));
        // The progress suffix appears only below five: sentCount 3 gives the label plus " (3/5)",
        // while 5 or more gives the bare label and done true.
        items.add(new GiftItem(getString(R.string.n43) + (sentCount >= 5 ? "" : " (" + sentCount + "/5)"), sentCount >= 5, 2));
        if (shouldReceive)
            items.add(new GiftItem(getString(R.string.n44), receivedCount >= 1, 3));
        // The n45 text is formatted with the target, then a progress suffix is added while short;
        // with target 10 and 4 received, " (4/10)" is appended and done is false.
        if (receiveTarget != 0)
            items.add(new GiftItem(String.format(Locale.ENGLISH, getString(R.string.n45), receiveTarget) + (receivedCount >= receiveTarget ? "" : (" (" + receivedCount + "/" + receiveTarget + ")")), receivedCount >= receiveTarget, 4));
        // Same pattern for sent shares; the suffix test sentCount < sendTarget is the exact
        // inverse of the done test.
        if (sendTarget != 0)
            items.add(new GiftItem(String.format(Locale.ENGLISH, getString(R.string.n46), sendTarget) + (sentCount < sendTarget ? (" (" + sentCount + "/" + sendTarget + ")") : ""), sentCount >= sendTarget, 5));
        // Done once RatedApp is true, which the rating callback in action 6 stores.
        items.add(new GiftItem(getString(R.string.n47), prefs.getBoolean("RatedApp", false), 6));

        // Reset before scanning so an earlier rebuild's result cannot carry over; the first undone
        // item ends the loop.
        allTasksDone = true;
        for (GiftItem item : items) {
            if (!item.done) {
                allTasksDone = false;
                break;
            }
        }
        if (allTasksDone) {
            disabledView.setVisibility(View.GONE);
        } else {
            disabledView.setVisibility(View.VISIBLE);
        }

        // Re-registered on each rebuild and reads allTasksDone when clicked rather than when
        // registered.
        findViewById(R.id.gift).setOnClickListener(v -> {
            if (allTasksDone) {
                logEvent("done_all_tasks");

                AlertDialog dialog = new AlertDialog.Builder(AppSettings.this).setView(getLayoutInflater().inflate(R.layout.dialog_vip_gift, null)).create();
                dialog.show();
                Window window = dialog.getWindow();
                // The transparent window background lets the inflated layout's own shape show
                // instead of the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.findViewById(R.id.not_now).setOnClickListener(v1 -> {
                    dialog.dismiss();
                });

                dialog.findViewById(R.id.join).setOnClickListener(v3 -> {
                    dialog.dismiss();
                    showLoading();
                    // On success the VIP flag is stored and the badge and frame are shown; a
                    // network failure only hides loading and shows a message.
                    apiService.claimGift(authHeader, buildAuthHeader("type", "gift")).enqueue(new Callback<ResponseBody>() {

                        @Override
                        public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                            hideLoading();
                            f.a.a.e_2.c(AppSettings.this, R.string.n8, 0).show();
                        }

                        @Override
                        public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                            ShareManager.ApiResult presult = ShareManager.parseResponse(response);
                            if (presult.success) {
                                f.a.a.e_2.k(AppSettings.this, R.string.n48, 0).show();
                                vipBadge.setVisibility(View.VISIBLE);
                                vipFrame.setVisibility(View.VISIBLE);
                                prefs.edit().putBoolean("VIP", true).apply();
                            } else {
                                f.a.a.e_2.g(AppSettings.this, R.string.n49, 0).show();
                            }
                            // Stored for any server answer, success or not, so after one answered
                            // claim the gift button is hidden by the ShowGift check in the rebuild
                            // below.
                            prefs.edit().putBoolean("ShowGift", false).apply();
                            populateGifts();
                            // Keeps an exception from hideLoading from escaping the callback after
                            // the list has already been rebuilt.
                            try {
                                hideLoading();
                            } catch (Exception e) {
                            }
                        }
                    });
                });
            } else {
                f.a.a.e_2.g(this, R.string.n50, 0).show();
            }
        });
        // ShowGift defaults to true, so the button stays visible until a claim has been answered.
        if (!prefs.getBoolean("ShowGift", true)) {
            findViewById(R.id.gift).setVisibility(View.GONE);
        }
        giftsRecycler.setAdapter(new RecyclerView.Adapter<TitleViewHolder>() {
            @Override
            public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new TitleViewHolder(getLayoutInflater().inflate(R.layout.gift_item, parent, false));
            }

            @Override
            public void onBindViewHolder(TitleViewHolder holder, int position) {
                int action = items.get(position).action;
                holder.title.setText(items.get(position).text);
                // Done tasks use the icon from getDoneIcon; undone ones use the gray drawable.
                holder.image.setImageResource(items.get(position).done ? getDoneIcon() : R.drawable.gray);

                // Cleared first because a recycled holder may still carry the listener from
                // another action; only actions 0 to 6 set a new one.
                holder.itemView.setOnClickListener(null);
                if (action == 0) {
                    holder.itemView.setOnClickListener(v -> {
                        // The bound position is captured by the lambda, and items is the list
                        // built in this populateGifts call.
                        if (items.get(position).done) {
                            f.a.a.e_2.k(AppSettings.this, R.string.n51, Toast.LENGTH_SHORT).show();
                        } else {
                            f.a.a.e_2.g(AppSettings.this, R.string.n52, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                if (action == 1) {
                    holder.itemView.setOnClickListener(v -> {
                        // Invite dialog: hide_dialog stores FirstImage false, which marks task 1
                        // done, and rebuilds the list; share closes it and opens
                        // showTellBoyfriendDialog.
                        AlertDialog dialog = new AlertDialog.Builder(AppSettings.this).setView(getLayoutInflater().inflate(R.layout.dialog_invite, null)).create();
                        dialog.show();
                        Window window = dialog.getWindow();
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.findViewById(R.id.hide_dialog).setOnClickListener(view -> {
                            prefs.edit().putBoolean("FirstImage", false).apply();
                            dialog.dismiss();
                            populateGifts();
                        });
                        dialog.findViewById(R.id.share).setOnClickListener(view -> {
                            dialog.dismiss();
                            showTellBoyfriendDialog();
                        });
                    });
                }
                if (action == 2) { // share 5 times
                    holder.itemView.setOnClickListener(v -> {
                        if (items.get(position).done) {
                            f.a.a.e_2.k(AppSettings.this, R.string.n51, Toast.LENGTH_SHORT).show();
                        } else {
                            f.a.a.e_2.g(AppSettings.this, R.string.n53, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                if (action == 3) {
                    holder.itemView.setOnClickListener(v -> {
                        if (items.get(position).done) {
                            f.a.a.e_2.k(AppSettings.this, R.string.n51, Toast.LENGTH_SHORT).show();
                        } else {
                            f.a.a.e_2.g(AppSettings.this, R.string.n54, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                if (action == 4) {
                    holder.itemView.setOnClickListener(v -> {
                        if (items.get(position).done) {
                            f.a.a.e_2.k(AppSettings.this, R.string.n51, Toast.LENGTH_SHORT).show();
                        } else {
                            // receiveTarget is read when clicked and formatted into n55 with the
                            // English locale.
                            f.a.a.e_2.i(AppSettings.this, String.format(Locale.ENGLISH, getString(R.string.n55), receiveTarget), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                if (action == 5) {
                    holder.itemView.setOnClickListener(v -> {
                        if (items.get(position).done) {
                            f.a.a.e_2.k(AppSettings.this, R.string.n51, Toast.LENGTH_SHORT).show();
                        } else {
                            // Same as action 4 but with sendTarget and the n56 text.
                            f.a.a.e_2.i(AppSettings.this, String.format(Locale.ENGLISH, getString(R.string.n56), sendTarget), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                if (action == 6) {
                    holder.itemView.setOnClickListener(v -> {
                        g.a.d_2.a(AppSettings.this, getString(R.string.n57), getString(R.string.n58), getString(R.string.n59), getString(R.string.n60), getString(R.string.n61), getString(R.string.n16), getString(R.string.n63), androidx.core.content.ContextCompat.getColor(AppSettings.this, R.color.colorPrimary), 4, new g.a.d_2.e_2() {
                            // Sends the typed text as feedback under the message key; any server
                            // response, whatever its status, gets the same id_808 confirmation
                            // before loading is hidden.
                            private void submitMessage(EditText inputEdit, DialogInterface dialogInterface, int which) {
                                String customMessage = inputEdit.getText().toString();
                                showLoading();
                                apiService.sendFeedback(authHeader, buildAuthHeader("message", customMessage)).enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                                        f.a.a.e_2.c(AppSettings.this, R.string.n8, Toast.LENGTH_SHORT).show();
                                        hideLoading();
                                    }

                                    @Override
                                    public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                                        f.a.a.e_2.k(AppSettings.this, R.string.id_808, Toast.LENGTH_SHORT).show();
                                        hideLoading();
                                    }
                                });
                            }

                            @Override
                            public void a(int rating) {
                                prefs.edit().putBoolean("RatedApp", true).apply();
                                populateGifts();
                                // For example, a rating of 3 opens the feedback prompt, while 4 or
                                // 5 only marks the task done.
                                if (rating < 4) {
                                    androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(AppSettings.this);
                                    alert.setTitle(coloredText(getString(R.string.id_743)));
                                    alert.setMessage(coloredText(getString(R.string.id_744)));
                                    EditText input = new EditText(AppSettings.this);
                                    input.setHint(R.string.id_745);
                                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                                    // The EditText is placed in a RelativeLayout container so
                                    // these RelativeLayout params take effect inside the dialog:
                                    // full width with 20dp side margins and a 10dp top margin.
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams.leftMargin = BaseActivity.dpToPx(20);
                                    layoutParams.rightMargin = BaseActivity.dpToPx(20);
                                    layoutParams.topMargin = BaseActivity.dpToPx(10);
                                    input.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(AppSettings.this, R.font.font1));
                                    input.setLayoutParams(layoutParams);
                                    RelativeLayout container = new RelativeLayout(AppSettings.this);
                                    container.addView(input);
                                    alert.setView(container);
                                    // The positive button passes the input to submitMessage; the
                                    // negative button has no listener, so it only closes the
                                    // dialog.
                                    alert.setPositiveButton(R.string.id_770, (dialogInterface, which) -> submitMessage(input, dialogInterface, which));
                                    alert.setNegativeButton(R.string.n16, null);
                                    alert.show();
                                }
                            }
                        });
                    });
                }
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    /**
     * Builds the four theme swatches in the order of style ids 0, 3, 2, 1, marking the one that
     * matches the saved style_id (default 0). The horizontal layout manager has reverseLayout set,
     * so the first entry is placed at the far end of the row.
     */
    public void setupColourPicker() {
        coloursRecycler = findViewById(R.id.coloursRecyclerView);
        colours = new ArrayList<>();
        // A stored style_id outside 0 to 3 leaves every swatch unselected.
        int selected = prefs.getInt("style_id", 0);
        colours.add(new Triplet(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary), selected == 0, 0));
        colours.add(new Triplet(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimaryGreen), selected == 3, 3));
        colours.add(new Triplet(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimaryYellow), selected == 2, 2));
        colours.add(new Triplet(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimaryPink), selected == 1, 1));
        coloursRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
        coloursRecycler.setAdapter(new RecyclerView.Adapter<ColorViewHolder>() {
            @Override
            public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ColorViewHolder(getLayoutInflater().inflate(R.layout.colour_item, parent, false));
            }

            @Override
            public void onBindViewHolder(ColorViewHolder holder, int position) {
                // A selected swatch gets a white fill, a visible check mark tinted with its colour
                // and a visible circle border; an unselected one is filled with its colour and
                // hides the mark and circle.
                holder.colorView.setColorFilter(colours.get(position).selected ? getResources().getColor(R.color.white) : colours.get(position).color);
                holder.markView.setColorFilter(colours.get(position).selected ? colours.get(position).color : getResources().getColor(R.color.white));
                holder.circleImage.setVisibility(colours.get(position).selected ? View.VISIBLE : View.GONE);
                holder.circleImage.setBorderColor(colours.get(position).color);
                holder.markView.setVisibility(colours.get(position).selected ? View.VISIBLE : View.GONE);
                holder.colorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on the swatch that is already selected do nothing; otherwise every
                        // flag is cleared so exactly one stays selected.
                        if (!colours.get(position).selected) {
                            for (int i = 0; i < colours.size(); i++) {
                                colours.get(i).selected = false;
                            }
                            colours.get(position).selected = true;
                            YoYo.with(Techniques.Pulse).duration(1700).playOn(holder.colorView);

                            notifyDataSetChanged();
                            // The styleId is saved before restartActivity so the restarted screen
                            // reads the new style_id and applies that colour.
                            prefs.edit().putInt("style_id", colours.get(position).styleId).apply();
                            restartActivity();
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return colours.size();
            }
        });
    }

    /**
     * Forwards a tap on the night-mode row to the switch.
     */
    public void nightMode(View view) {
        nightModeSwitcher.performClick();
    }

    /**
     * Every view that populateGifts touches (disabledView, giftsRecycler, receivedView, sentView)
     * is assigned before the stats request is enqueued, so the callback finds them set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Primary-colour tinting is applied only in day mode; night mode keeps the layout's own
        // colours.
        if (!prefs.getBoolean("nightMode", false)) {
            setBackgroundTint(findViewById(R.id.frame1));
            FancyButton giftTasksButton = findViewById(R.id.fb1);
            giftTasksButton.setBackgroundColor(getPrimaryColor());
            giftTasksButton.setFocusBackgroundColor(getPrimaryColor());
            SwitcherC notificationSwitch = findViewById(R.id.notification);
            SwitcherC nightModeSwitch = findViewById(R.id.nightModeBtn);
            notificationSwitch.setOnColor(getPrimaryColor());
            nightModeSwitch.setOnColor(getPrimaryColor());
        }

        // Remote config returns strings: send_target and receive_target must hold decimal integers
        // for Integer.parseInt, and should_receive counts as true only when it reads true,
        // ignoring case.
        sendTarget = Integer.parseInt(FirebaseRemoteConfig.getInstance().getString("send_target"));
        receiveTarget = Integer.parseInt(FirebaseRemoteConfig.getInstance().getString("receive_target"));
        shouldReceive = Boolean.parseBoolean(FirebaseRemoteConfig.getInstance().getString("should_receive"));

        ImageView notLoggedImage = findViewById(R.id.notLoggedImage);
        ImageView profileImage = findViewById(R.id.profile_image);
        ImageView loginBtn = findViewById(R.id.loginBtn);

        // Logged-in users see the profile image loaded from the saved profileImage URL, with
        // viplogo_b as placeholder, and a logout icon; others see the not-logged image and a sync
        // icon.
        if (userSession.isLoggedIn()) {
            notLoggedImage.setVisibility(View.GONE);
            profileImage.setVisibility(View.VISIBLE);
            String url = prefs.getString("profileImage", "");
            RequestCreator creator = Picasso.get().load(url);
            creator.placeholder(R.drawable.viplogo_b);
            creator.into(profileImage);
            loginBtn.setImageResource(R.drawable.ic_baseline_logout_24);
        } else {
            notLoggedImage.setVisibility(View.VISIBLE);
            profileImage.setVisibility(View.GONE);
            loginBtn.setImageResource(R.drawable.ic_baseline_sync_24);
        }

        selectedIcon = prefs.getInt("selected_icon", 0);

        vipBadge = findViewById(R.id.vip_badge);
        vipFrame = findViewById(R.id.vip_frame);
        notificationSwitcher = findViewById(R.id.notification);
        // The switch is on while notifications are muted
        notificationSwitcher.setChecked(!prefs.getBoolean("notify", true), true);

        notificationSwitcher.setOnCheckedChangeListener(new Function1<Boolean, kotlin.Unit>() {
            @Override

            public kotlin.Unit invoke(Boolean muted) {
                // notify is stored as the inverse of the switch state; muting unsubscribes from
                // the notify messaging topic and unmuting subscribes again.
                prefs.edit().putBoolean("notify", !muted).apply();
                if (muted) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("notify");
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("notify");
                }

                return null;
            }
        });

        boolean nightMode = prefs.getBoolean("nightMode", false);

        // The theme colour section is hidden in night mode, matching the day-only tinting above.
        findViewById(R.id.app_theme).setVisibility(nightMode ? View.GONE : View.VISIBLE);

        nightModeSwitcher = findViewById(R.id.nightModeBtn);
        nightModeSwitcher.setChecked(nightMode, false);
        nightModeSwitcher.setOnCheckedChangeListener(new Function1<Boolean, kotlin.Unit>() {
            @Override
            public kotlin.Unit invoke(Boolean enabled) {
                prefs.edit().putBoolean("nightMode", enabled).apply();
                // Applies the chosen mode app-wide right away; the stored nightMode flag drives
                // the tinting and theme section on later launches.
                AppCompatDelegate.setDefaultNightMode(enabled ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
                return null;
            }
        });

        vipBadge.setOnClickListener(view -> {
            f.a.a.e_2.a(this, R.string.n35, R.drawable.logo_intro_white, R.color.gold, 0, true, true).show();
        });

        if (prefs.getBoolean("VIP", false)) {
            vipBadge.setVisibility(View.VISIBLE);
            vipFrame.setVisibility(View.VISIBLE);
        }
        disabledView = findViewById(R.id.disabled_view);
        // The icon picker listener is given this activity.
        findViewById(R.id.vipIcon).setOnClickListener(new IconPickerListener(this));
        findViewById(R.id.appPassword).setOnClickListener(view -> startActivity(new Intent(AppSettings.this, setLock.class)));
        findViewById(R.id.anti_lost).setOnClickListener(view -> startActivity(new Intent(AppSettings.this, anti_lost.class)));
        giftsRecycler = findViewById(R.id.gifts);
        giftsRecycler.setLayoutManager(new LinearLayoutManager(this));
        receivedView = findViewById(R.id.received);
        sentView = findViewById(R.id.sent);
        // The stats response is expected to be JSON with received and sent string fields; both are
        // parsed into counts and the checklist is built. An unsuccessful result shows a message
        // and closes the screen, and any exception, such as malformed JSON or a non-numeric count,
        // is printed and leaves the checklist unbuilt.
        retrofit2.Call<ResponseBody> call = apiService.getShareStats(authHeader);
        showLoading();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                hideLoading();
                f.a.a.e_2.c(AppSettings.this, R.string.n8, 0).show();
            }

            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    hideLoading();
                    ShareManager.ApiResult presult = ShareManager.parseResponse(response);
                    if (presult.success) {
                        JSONObject json = new JSONObject(presult.message);
                        receivedValue = json.getString("received");
                        sentValue = json.getString("sent");
                        receivedCount = Integer.parseInt(receivedValue);
                        sentCount = Integer.parseInt(sentValue);
                        populateGifts();
                    } else {
                        f.a.a.e_2.g(AppSettings.this, R.string.n8, 0).show();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs right away, without waiting for the stats callback, since the swatches depend only
        // on style_id.
        setupColourPicker();

    }
}
