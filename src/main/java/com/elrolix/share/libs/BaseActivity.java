/*
 * Supplies the shared setup that every activity extending BaseActivity inherits: user session,
 * image loading, a loading dialog, HTTP clients, Play Billing for a VIP subscription, themed
 * resources and in-app broadcast handling. onCreate builds these objects once, connects billing
 * and starts a five-second loop that checks connectivity and asks the current fragment to refresh.
 * onResume and onPause restart and stop that loop, and onStart and onStop register and unregister
 * the broadcast receiver. Server work is mostly Volley POSTs to scripts under BASE_URL, plus
 * Retrofit calls for media, with results returned through the small callback interfaces declared
 * near the end. Theme choice comes from the "nightMode" and "style_id" preferences, and a changed
 * choice is applied by restarting the activity.
 */
package com.elrolix.share.libs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.elrolix.share.NoInternet;
import com.elrolix.share.R;
import com.elrolix.share.api.ApiFactory;
import com.elrolix.share.api.ApiService;
import com.elrolix.share.chat.ChatMember;
import com.elrolix.share.chat.ChatMessage;
import com.elrolix.share.chat.ChatRoom;
import com.elrolix.share.chat.InCall;
import com.elrolix.share.chat.StoryItem;
import com.elrolix.share.chat.TextRequest;
import com.elrolix.share.chat.add_friend;
import com.elrolix.share.main.ImageManager;
import com.elrolix.share.main.MainActivity;
import com.elrolix.share.main.get_started;
import com.elrolix.share.media.MediaItem;

import dmax.dialog.SpotsDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import f.a.a.e_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.ParticleSystem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import zone.com.lightsweep.ShineImageView;
import zone.com.lightsweep.ShineTextView;

/**
 * Implements PurchasesUpdatedListener because billingClient is built with setListener(this), so
 * purchase results arrive in onPurchasesUpdated.
 */
public abstract class BaseActivity extends AppActivity implements PurchasesUpdatedListener {
    public ShareManager userSession;
    public RequestManager imageLoader;
    public AlertDialog loadingDialog;
    public MediaPlayer winningSound;
    public ApiService apiService;
    public boolean isBusy = false;
    /**
     * Every endpoint URL in this class is BASE_URL plus a script name; as a mutable static, a
     * change affects all instances and the static helpers at once.
     */
    public static String BASE_URL = "https://backend.example/";

    /**
     * Holds the last dialog opened by showVipDialog; dismissAndNotify closes it once a purchase
     * has been acknowledged.
     */
    Dialog vipDialog;
    /**
     * Receives forwarded events only when it is a ShareFragment; when it is null or of another
     * type, every notify method does nothing.
     */
    Fragment currentFragment;
    public SharedPreferences prefs;
    /**
     * Device form part built once in onCreate from userSession and sent with every media edit.
     */
    public MultipartBody.Part authHeader;
    BroadcastReceiver notificationReceiver;
    public RequestQueue requestQueue;
    public BillingClient billingClient;
    /**
     * Created on the thread that constructs the activity, so refreshRunnable runs on the main
     * thread and may touch views.
     */
    Handler handler = new Handler();
    /**
     * Posting the next run before doing the work keeps exactly one tick every refreshInterval ms
     * going until onPause removes it.
     */
    Runnable refreshRunnable = new Runnable() {
        public void run() {
            handler.postDelayed(this, refreshInterval);
            showNoInternet(isNetworkAvailable());
            notifyRefresh();
        }
    };

    /**
     * Lets showNoInternet launch the NoInternet screen once per outage instead of on every tick;
     * onActivityResult clears it when that screen returns with noInternetRequestCode.
     */
    boolean noInternetShown = false;
    int noInternetRequestCode = 70;
    /**
     * Set through setFriendListener; dismissAndNotify hands it the purchase token and product id.
     */
    ShareFragment friendListener = null;
    /**
     * True from the tap on a buy button until the first success or cancel message, so those
     * messages appear only for purchases started from the VIP dialog and not for restored ones.
     */
    boolean vipPurchasing = false;
    /**
     * Theme style resource applied in onCreate, or -1 when none was applied (night mode on, or no
     * themeName attribute); onResume compares it with the current choice.
     */
    int savedStyle = -1;
    /**
     * Filled asynchronously by queryVipSkus after billing connects; showVipDialog will not open
     * while it is empty.
     */
    List<SkuDetails> skuList = new ArrayList<>();
    /**
     * Milliseconds between refreshRunnable ticks.
     */
    int refreshInterval = 5000;

    // ─── Initialization ──────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before everything else because getThemeStyle, called a few lines below, reads
        // style_id from it.
        prefs = getSharedPreferences("data", MODE_PRIVATE);
        super.onCreate(savedInstanceState);

        // The Facebook SDK is initialized on each activity creation, ahead of the LoginManager use
        // in logout.
        FacebookSdk.sdkInitialize(getApplicationContext());
        imageLoader = GlideHelper.getRequests(this);
        userSession = new ShareManager(this);
        // Keeps the display on while this activity is visible; FLAG_SECURE below keeps the window
        // content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        apiService = ApiFactory.getApi();
        // Each activity owns its own Volley queue; the static helpers build a fresh queue instead
        // when no activity is passed.
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);

        // A style is applied only outside night mode; applyStyle with force true overrides
        // attributes of the manifest theme for views inflated afterwards. Example: style_id 2 with
        // a NoActionBarStyle theme yields NoActionBarStyleYellow, which is stored in savedStyle.
        int themeId = getThemeStyle();
        if (!prefs.getBoolean("nightMode", false) && themeId != -1) {
            savedStyle = themeId;
            getTheme().applyStyle(savedStyle, true);
        }

        // Built non-cancelable so the back key cannot close it; only hideLoading dismisses it.
        loadingDialog = new SpotsDialog.Builder().setContext(this).setCancelable(false).build();
        authHeader = userSession.deviceParam();
        // MediaPlayer.create returns null when the sound cannot be prepared, which is why
        // onDestroy checks for null before releasing.
        winningSound = MediaPlayer.create(this, R.raw.winning);

        BillingClient.Builder billingBuilder = BillingClient.newBuilder(this);
        billingBuilder.setListener(this);
        // The Billing library requires enablePendingPurchases before build.
        billingBuilder.enablePendingPurchases();
        billingClient = billingBuilder.build();
        // The connection is asynchronous; only response code 0 (OK) goes on to restore purchases
        // and fetch the VIP SKU, and onBillingServiceDisconnected does nothing.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    queryVipSkus();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        // Handles the local "InAppNotify" broadcast. The "activity" extra selects the action: some
        // actions only forward data to the current fragment and hide the banner, others attach a
        // click target to it before it is shown.
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                // Without extras there is no action type, so the broadcast is dropped.
                if (intent.getExtras() == null) {
                    return;
                }

                String actionType = intent.getExtras().getString("activity", "");
                String title = intent.getStringExtra("title");
                String body = intent.getStringExtra("body");
                // The first child of android.R.id.content, the activity's own root layout, is the
                // parent passed to e.o.a.a.h, along with the body text.
                ViewGroup rootView = BaseActivity.this.findViewById(android.R.id.content);
                // The banner object is built for every broadcast, but its p() is called only if
                // shouldShow is still true at the end.
                e.o.a.a banner = e.o.a.a.h(
                        (ViewGroup) rootView.getChildAt(0),
                        BaseActivity.this,
                        e.o.a.a.s,
                        body,
                        e.o.a.a.q
                );
                banner.m(3000);

                // The title goes into R.id.labelSuccess inside the view returned by g(); the body
                // was already given to h.
                TextView labelView = banner.g().findViewById(R.id.labelSuccess);
                labelView.setText(title);

                // Starts true; each data-only action and each screen check below can clear it.
                boolean shouldShow = true;

                if (actionType.equals("friendRequest")) {
                    banner.g().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getApplicationContext(), add_friend.class));
                        }
                    });
                }

                if (actionType.equals("ManagePicture")) {
                    banner.g().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(
                                    new Intent(getApplicationContext(), ImageManager.class)
                                            .putExtra("key", intent.getStringExtra("key"))
                            );
                        }
                    });
                }

                if (actionType.equals("CallStatue")) {
                    String friendId = intent.getStringExtra("friendId");
                    String statue = intent.getStringExtra("statue");
                    String videoId = intent.getStringExtra("video_room_id");
                    // Call status updates go straight to the fragment and never show a banner.
                    notifyCallStatus(friendId, statue, videoId);
                    shouldShow = false;
                }

                if (actionType.equals("CheckLogout")) {
                    notifyLogout();
                    shouldShow = false;
                }

                // If value parses as a JSON array, isJson is true and the re-serialized array is
                // sent; any other text, including a JSON object, passes unchanged with isJson
                // false. Example: "[1,2]" gives (true, key, "[1,2]") and "abc" gives (false, key,
                // "abc").
                if (actionType.equals("UserDataChanged")) {
                    String key = intent.getStringExtra("key");
                    String value = intent.getStringExtra("value");
                    try {
                        JSONArray jsonArray = new JSONArray(value);
                        notifyUserDataChanged(true, key, jsonArray.toString());
                    } catch (Exception e) {
                        notifyUserDataChanged(false, key, value);
                    }
                    shouldShow = false;
                }

                if (actionType.equals("MessageChanged")) {
                    String item = intent.getStringExtra("key");
                    String changes = intent.getStringExtra("value");
                    notifyMessageChanged(item, changes);
                    shouldShow = false;
                }

                if (actionType.equals("UpdateGallery")) {
                    String albumId = intent.getStringExtra("album");
                    notifyAlbumUpdate(albumId);
                    shouldShow = false;
                }

                // An action of the form "chat~<uid>" must contain a ~, since the second
                // ~-separated segment is read as the friend uid. The banner is hidden when this
                // activity is already the ChatRoom for that same uid; otherwise tapping it opens
                // that chat.
                if (actionType.startsWith("chat")) {
                    final String chatUid = actionType.split("~")[1];
                    if (BaseActivity.this instanceof ChatRoom && chatUid.equals(((ChatRoom) BaseActivity.this).friendUid)) {
                        shouldShow = false;
                    }
                    banner.g().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(
                                    new Intent(getApplicationContext(), ChatRoom.class)
                                            .putExtra("friendUid", chatUid)
                            );
                        }
                    });
                }

                // Whatever the action, the banner stays hidden while MainActivity is showing its
                // friends fragment and always inside InCall.
                if (BaseActivity.this instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) BaseActivity.this;
                    if (mainActivity.shownFragment == mainActivity.friendsFragment) {
                        shouldShow = false;
                    }
                }

                if (BaseActivity.this instanceof InCall) {
                    shouldShow = false;
                }

                if (shouldShow) {
                    banner.p();
                }
            }
        };

        // First tick of the refresh loop; onResume removes and reposts it, so only one run is ever
        // pending.
        handler.postDelayed(refreshRunnable, refreshInterval);
    }

    // ─── Lifecycle ───────────────────────────────────────────────────────────

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the refresh loop and its connectivity checks while the activity is not in the
        // foreground.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Restarts when the style chosen now differs from the one applied in onCreate.
            // Example: created with style_id 1 (Pink variant saved), the user picks style_id 3
            // elsewhere, getThemeStyle now returns the Green variant, so the activity is
            // recreated. A savedStyle of -1 never triggers this.
            int newStyle = getThemeStyle();
            if (newStyle != -1 && savedStyle != newStyle && savedStyle != -1) {
                restartActivity();
            } else {
                // The reloadStyle flag is cleared on the intent before restarting because
                // restartActivity relaunches with this same intent; left true, MainActivity would
                // restart on every resume.
                boolean reload = getIntent().getBooleanExtra("reloadStyle", false);
                if (reload && this instanceof MainActivity) {
                    getIntent().putExtra("reloadStyle", false);
                    this.restartActivity();
                }
            }
        } catch (Exception e) {
        }

        // Removing before posting keeps a single pending run even though onCreate already posted
        // one.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, refreshInterval);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("InAppNotify");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; the receiver listens
        // only between onStart and onStop.
        ContextCompat.registerReceiver(this, notificationReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onStop() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so that failure is swallowed.
            unregisterReceiver(notificationReceiver);
        } catch (Exception e) {
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (winningSound != null) winningSound.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the NoInternet screen lets showNoInternet fire again on the next outage.
        if (requestCode == noInternetRequestCode) {
            noInternetShown = false;
        }
    }

    /**
     * Linear scan returning the first element whose string field equals value, or null when none
     * does. Elements that are not objects, or lack the field, throw inside the try and are
     * skipped.
     */
    public static JSONObject findJsonObject(JSONArray array, String field, String value) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                if (obj.getString(field).equals(value)) {
                    return obj;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    // Scales the bitmap so that its shorter side equals maxSize, keeping the aspect ratio.
    public static Bitmap scaleBitmap(Bitmap bitmap, float maxSize) {
        // A maxSize of zero or less returns the input unchanged. Example: a 400x800 bitmap with
        // maxSize 200 has w < h, so newW stays 200 and newH = 800 * (200 / 400) = 400.
        if (maxSize > 0) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            float newW = maxSize;
            float newH = maxSize;

            if (w < h) {
                newH = h * (maxSize / w);
            } else {
                newW = w * (maxSize / h);
            }

            // Both sides are rounded to whole pixels, and filtering is on for smoother scaling.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(newW), Math.round(newH), true);
        }
        return bitmap;
    }

    /**
     * Uses the system display density and truncates toward zero. Example: density 2.75 and 35 dp
     * give 96.25, returned as 96.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Replaces the current primary clip with plain text labelled "Copied Text".
     */
    public static void copyToClipboard(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("Copied Text", text));
    }

    /**
     * Shared POST to messages_edit.php. Booleans become "1"/"0" and other values pass through
     * String.valueOf, so a null value becomes "null". message_id is put last and replaces any
     * same-named key in values. Both listeners are empty, so the caller learns nothing of the
     * outcome; with a null activity a new Volley queue is created from context for this single
     * request.
     */
    private static void sendFormRequest(Context context, final BaseActivity activity, boolean showLoading, String messageId, final HashMap<String, Object> values) {
        String url = BASE_URL + "messages_edit.php";
        // The activity reaches TextRequest only when showLoading is set; otherwise null is passed.
        TextRequest textRequest = new TextRequest(
                showLoading ? activity : null,
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                for (String key : values.keySet()) {
                    Object value = values.get(key);
                    String strValue;
                    if (value instanceof Boolean) {
                        strValue = ((Boolean) value).booleanValue() ? "1" : "0";
                    } else {
                        strValue = String.valueOf(values.get(key));
                    }
                    params.put(key, strValue);
                }
                params.put("message_id", messageId);
                return params;
            }
        };

        RequestQueue queue = (activity != null) ? activity.requestQueue : com.android.volley.toolbox.Volley.newRequestQueue(context);
        queue.add(textRequest);
    }

    /**
     * Static variant with no activity, so no activity goes to TextRequest and a fresh queue is
     * built on each call.
     */
    public static void updateMessageField(Context context, String messageId, String field, Object value) {
        HashMap<String, Object> values = new HashMap<>();
        values.put(field, value);
        sendFormRequest(context, null, false, messageId, values);
    }

    /**
     * Elapsed time is reduced to the largest unit that fits. Example: 90,000 ms ago gives secs 90
     * and mins 1, so the result is "Online . 1 minutes ago". Under 20 seconds, including a
     * timestamp ahead of now (negative difference), the result is just "Online".
     */
    public static String timeAgo(long timestamp) {
        String result = "";
        String status = "";

        try {
            // Subtracted from timestamp, so timestamp must be epoch milliseconds.
            long now = currentTimeMillisUtc();
            long secs = TimeUnit.MILLISECONDS.toSeconds(now - timestamp);
            long mins = TimeUnit.MILLISECONDS.toMinutes(now - timestamp);
            long hours = TimeUnit.MILLISECONDS.toHours(now - timestamp);
            long days = TimeUnit.MILLISECONDS.toDays(now - timestamp);

            if (secs < 60) {
                result = secs + " seconds ago";
            } else if (mins < 60) {
                result = mins + " minutes ago";
            } else if (hours < 24) {
                result = hours + " hours ago";
            } else {
                result = days + " days ago";
            }

            if (secs < 20) {
                status = "Online";
            } else {
                status = "Online" + " . " + result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = "Online" + " . ";
        }

        return status;
    }

    /**
     * getTimeInMillis counts from the epoch regardless of the calendar's zone, so the value
     * returned equals the current epoch time in milliseconds.
     */
    public static long currentTimeMillisUtc() {
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = new Date();
        TimeZone tz = TimeZone.getTimeZone("UTC");
        cal.setTime(currentLocalTime);
        cal.setTimeZone(tz);
        return cal.getTimeInMillis();
    }

    /**
     * POSTs params to users_get_data.php. The callback gets a newly parsed object only when the
     * reply is JSON with an "id" key; text that does not parse, or a reply without "id", gives
     * null. On a network error the callback is not invoked.
     */
    private void getUserData(boolean showLoading, HashMap<String, String> params, final JsonCallback callback) {
        String url = BASE_URL + "users_get_data.php";

        TextRequest request = new TextRequest(
                showLoading ? this : null,
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObj;
                        try {
                            jsonObj = new JSONObject(response);
                        } catch (Exception e) {
                            jsonObj = new JSONObject();
                        }
                        try {
                            if (jsonObj.has("id")) {
                                callback.onResult(new JSONObject(response));
                            } else {
                                callback.onResult(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Hands the raw reply text to the callback and swallows anything it throws; network errors
     * never reach the callback.
     */
    private void getUserDataRaw(boolean showLoading, Map<String, String> body, String keyToReturn, final StringCallback callback) {
        String url = BASE_URL + "users_get_data.php";
        TextRequest request = new TextRequest(
                showLoading ? this : null,
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            callback.onResult(response);
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return body;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Acknowledges a purchase token. On code 0 (OK) with notify set, n13 is passed to e_2.l and
     * shown only for a purchase started from the VIP dialog, then userSession.registerDefault runs
     * and, whatever VIP status it reports, dismissAndNotify follows. Without notify it goes
     * straight to dismissAndNotify. Failures are reported only with notify: code 5 (developer
     * error) uses n10, any other code uses n11 with the number appended.
     */
    private void verifyPurchase(final String productId, final String purchaseToken, final boolean notify) {
        AcknowledgePurchaseParams.Builder acknowledgeParams = AcknowledgePurchaseParams.newBuilder();
        acknowledgeParams.setPurchaseToken(purchaseToken);
        AcknowledgePurchaseParams params = acknowledgeParams.build();
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    if (notify) {
                        if (vipPurchasing) {
                            e_2.l(getApplicationContext(), R.string.n13, 0, true).show();
                            // Cleared so later acknowledgements in the same session do not repeat
                            // the message.
                            vipPurchasing = false;
                        }
                        userSession.registerDefault(BaseActivity.this, new ShareManager.VipStatusListener() {
                            @Override
                            public void onVipStatus(boolean isVip) {
                                dismissAndNotify(purchaseToken, productId);
                            }
                        });
                    } else {
                    dismissAndNotify(purchaseToken, productId);
                    }
                } else if (notify) {
                    (billingResult.getResponseCode() == 5
                            ? e_2.l(getApplicationContext(), R.string.n10, 0, true)
                            : e_2.f(
                                    getApplicationContext(),
                                    BaseActivity.this.getString(R.string.n11) + billingResult.getResponseCode(),
                                    0,
                                    true
                            )).show();
                }
            }
        });
    }

    /**
     * On failure the server message is ignored and the fixed n8 string is used instead.
     */
    private void showResultToast(Boolean success, String message) {
        (success ? e_2.m(this, message, Toast.LENGTH_SHORT) : e_2.c(this, R.string.n8, Toast.LENGTH_SHORT)).show();
    }

    /**
     * Forwarded only when currentFragment is a ShareFragment; otherwise the call is dropped.
     */
    public void notifyCallStatus(String friendId, String statue, String videoId) {
        if (currentFragment == null || !(currentFragment instanceof ShareFragment)) {
            return;
        }
        ((ShareFragment) this.currentFragment).onCallStatus(friendId, statue, videoId);
    }

    public void loadImageInto(MediaItem item, ImageView view, RequestOptions options, int placeholder) {
        // A null options argument means default RequestOptions.
        RequestOptions reqOptions = options == null ? new RequestOptions() : options;

        // ObjectKey(item.key) is added to the Glide cache key, so two items with the same URL but
        // different keys are cached apart.
        RequestBuilder<Drawable> request = imageLoader
                .load(item.getImageUrl(200))
                .signature(new ObjectKey(item.key))
                .apply(reqOptions)
                .listener(new DrawableRequestListener(BaseActivity.this, item, reqOptions, placeholder, view))
                .placeholder(placeholder);

        request.into(view);
    }

    /**
     * Sends the change through updateMediaSetting and reports the result with showResultToast.
     */
    public void setMediaField(MediaItem item, String field, Object value) {
        updateMediaSetting(item, field, value, (success, message) -> showResultToast(success, message));
    }

    public void loadPhotoWithPlaceholder(MediaItem item, ImageView imageView, int scale, int placeholder) {
        // Setting the placeholder first replaces whatever the view showed before, while the bitmap
        // loads into ShareImageTarget.
        imageView.setImageResource(placeholder);

        BitmapRequestListener requestListener = new BitmapRequestListener(BaseActivity.this, item, placeholder, scale, imageView);

        imageLoader
                .asBitmap()
                .signature(new ObjectKey(item.key))
                .listener(requestListener)
                .load(item.getImageUrl(200))
                .apply(new RequestOptions().placeholder(placeholder).centerInside())
                .into(new ShareImageTarget(BaseActivity.this, scale, imageView, item, placeholder));
    }

    /**
     * Booleans become "1"/"0", strings pass as they are, anything else goes through
     * String.valueOf. Both outcomes call hideLoading before the callback, balancing the
     * showLoading here. Only on success is the new value written into item with putJsonString,
     * keeping the local copy in step with the server; a parse failure or network failure reports
     * (false, "").
     */
    public void updateMediaSetting(final MediaItem item, final String field, Object value, final ResultCallback callback) {
        showLoading();

        String valueStr;
        if (value instanceof Boolean) {
            valueStr = ((Boolean) value).booleanValue() ? "1" : "0";
        } else if (value instanceof String) {
            valueStr = (String) value;
        } else {
            valueStr = String.valueOf(value);
        }

        final String finalValue = valueStr;
        MultipartBody.Part fieldPart = buildAuthHeader(field, finalValue);

        // authHeader is the device part built in onCreate; the item's key part and the changed
        // field travel as further multipart parts.
        apiService.editMedia(authHeader, item.getKeyParam(), fieldPart).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                hideLoading();
                try {
                    ShareManager.ApiResult result = ShareManager.parseResponse(response);
                    if (result.success) {
                        item.putJsonString(field, finalValue);
                        callback.onResult(true, result.message);
                    } else {
                        callback.onResult(false, result.message);
                    }
                } catch (Exception e) {
                    callback.onResult(false, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoading();
                callback.onResult(false, "");
            }
        });
    }

    public void logEvent(String key) {
        userSession.logEvent(key);
    }

    public void logEvent(String key, Bundle bundle) {
        userSession.logEventWithDevice(key, bundle);
    }

    public void notifyLogout() {
        if (currentFragment == null || !(currentFragment instanceof ShareFragment)) {
            return;
        }
        ((ShareFragment) this.currentFragment).onCheckLogout();
    }

    /**
     * Deletes the messaging token, clears four stored profile keys, then signs out of Facebook,
     * Google and Firebase before opening get_started. FLAG_ACTIVITY_CLEAR_TOP only removes
     * activities above an existing get_started in the task, and this activity is not finished
     * here.
     */
    public void logout() {
        FirebaseMessaging.getInstance().deleteToken();
        prefs.edit().remove("login_method")
                .remove("profileImage")
                .remove("name")
                .remove("email").apply();

        LoginManager.getInstance().logOut();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
        GoogleSignIn.getClient(this, gso).signOut();
        FirebaseAuth.getInstance().signOut();

        Intent intent = new Intent(this, get_started.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Fire-and-forget POST: both listeners are empty. The current user goes as device and the
     * other party as requester.
     */
    public void addFriend(String requesterId, String addWay) {
        String url = BASE_URL + "users_make_friend.php";

        TextRequest request = new TextRequest(
                this,
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("add_way", addWay);
                params.put("requester", requesterId);
                params.put("device", userSession.getUserId());
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Code 0 (OK) acknowledges each purchase with messages on, using the first SKU of each. Code 1
     * (user canceled) shows n9 only if the flow came from the VIP dialog. Code 7 (item already
     * owned) falls back to restorePurchases, which acknowledges history records without messages.
     * Other codes do nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                verifyPurchase(purchase.getSkus().get(0), purchase.getPurchaseToken(), true);
            }
        } else if (responseCode == 1) {
            if (vipPurchasing) {
                e_2.h(getApplicationContext(), R.string.n9, 0, true).show();
                vipPurchasing = false;
            }
        } else if (responseCode == 7) {
            restorePurchases();
        }
    }

    public void notifyMessageChanged(String key, String action) {
        if (currentFragment == null || !(currentFragment instanceof ShareFragment)) {
            return;
        }
        ((ShareFragment) currentFragment).onMessageChanged(key, action);
    }

    /**
     * An empty list completes at once without a request. Otherwise onDone runs after either
     * success or error, so the caller is released once the request ends. Each media key is sent
     * with the value "1"; because these are added after device, delete and album_id, a key equal
     * to one of those names would replace it.
     */
    public void deleteFiles(final ArrayList<MediaItem> mediaItems, final String folder, final String action, final DoneCallback callback) {
        if (mediaItems.isEmpty()) {
            callback.onDone();
            return;
        }

        String url = BASE_URL + "manage_multi_files.php";

        TextRequest request = new TextRequest(
                null,
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.onDone();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onDone();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("device", userSession.getUserId());
                params.put("delete", action);
                params.put("album_id", folder);
                for (MediaItem item : mediaItems) {
                    params.put(item.key, "1");
                }
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Needs the VIP SKU from queryVipSkus; until it has arrived only the n12 message is produced.
     * Feature 1 is Window.FEATURE_NO_TITLE, requested before setContentView as the platform
     * requires.
     */
    public void showVipDialog() {
        if (skuList.isEmpty()) {
            e_2.g(this, R.string.n12, 0).show();
            return;
        }

        vipDialog = new Dialog(this, R.style.NoActionBarStyle);
        vipDialog.requestWindowFeature(1);
        vipDialog.setContentView(R.layout.dialog_vip);
        vipDialog.show();

        View closeBtn = vipDialog.findViewById(R.id.close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipDialog.dismiss();
            }
        });

        View.OnClickListener buyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipPurchasing = true;
                SkuDetails sku = findSkuById("vip_membership");

                BillingFlowParams.Builder flowOptions = BillingFlowParams.newBuilder();
                flowOptions.setSkuDetails(sku);
                flowOptions.setObfuscatedAccountId(userSession.getStoredUserId());
                flowOptions.setObfuscatedProfileId(userSession.getStoredUserId());

                BillingFlowParams flowParams = flowOptions.build();
                billingClient.launchBillingFlow(BaseActivity.this, flowParams);
            }
        };

        vipDialog.findViewById(R.id.freeTrial).setOnClickListener(buyListener);
        vipDialog.findViewById(R.id.buyNow).setOnClickListener(buyListener);

        // The shine on R.id.o1 starts after 5 s and sweeps for 3 s at constant speed.
        ShineImageView shineView = vipDialog.findViewById(R.id.o1);
        zone.com.lightsweep.ShineAnimator shine = new zone.com.lightsweep.ShineAnimator();
        shine.setShineView(shineView);
        shine.setStartDelay(5000L);
        shine.setDuration(3000L).setInterpolator(new LinearInterpolator()).start();
    }

    /**
     * Restores past subscriptions first, then asks for the "vip_membership" subscription details;
     * a non-empty result is appended to skuList, and a null or empty one leaves it unchanged.
     */
    public void queryVipSkus() {
        restorePurchases();

        List<String> skuIds = new ArrayList<>();
        skuIds.add("vip_membership");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuIds);
        params.setType("subs");

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    skuList.addAll(skuDetailsList);
                }
            }
        });
    }

    /**
     * Adds or removes senderUid in the server list named listName, with isAdd sent as "1"/"0". A
     * message appears only for "blockedList": id_720 on add, id_219 on removal. onDone runs only
     * on success; an error leaves the callback uncalled.
     */
    public void updateBlockedList(boolean showLoading, final String listName, final String senderUid, final boolean isAdd, final DoneCallback callback) {
        String url = BASE_URL + "sub_table_control.php";

        TextRequest request = new TextRequest(
                showLoading ? this : null,
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (listName.equals("blockedList")) {
                            int resId = isAdd ? R.string.id_720 : R.string.id_219;
                            e_2.l(BaseActivity.this, resId, 0, true).show();
                        }
                        callback.onDone();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("device", userSession.getUserId());
                params.put("another_user", senderUid);
                params.put("isAdd", isAdd ? "1" : "0");
                params.put("database", listName);
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * The dismiss is wrapped because the dialog's window may be gone by the time the
     * acknowledgement arrives.
     */
    public void dismissAndNotify(String receipt, String productId) {
        if (friendListener != null) {
            friendListener.onEvent(receipt, productId);
        }

        if (vipDialog != null) {
            try {
                vipDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Called by refreshRunnable on each tick; the fragment's onRefresh runs only for a
     * ShareFragment.
     */
    public void notifyRefresh() {
        if (currentFragment != null && currentFragment instanceof ShareFragment) {
            ((ShareFragment) currentFragment).onRefresh();
        }
    }

    /**
     * Opens NoInternet at most once per outage: the flag is set before launching and cleared in
     * onActivityResult, and NoInternet itself never launches another copy. Errors from
     * startActivityForResult are swallowed.
     */
    public void showNoInternet(boolean hasInternet) {
        try {
            if (!noInternetShown && !hasInternet && !(this instanceof NoInternet)) {
                noInternetShown = true;
                Intent intent = new Intent(this, NoInternet.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, noInternetRequestCode);
            }
        } catch (Exception e) {
        }
    }

    public void notifyAlbumUpdate(String albumId) {
        if (currentFragment == null || !(currentFragment instanceof ShareFragment)) {
            return;
        }
        ((ShareFragment) currentFragment).onAlbumUpdate(albumId);
    }

    /**
     * Each subs history record is acknowledged again with notify false, so no messages appear but
     * dismissAndNotify still runs for each success.
     */
    public void restorePurchases() {
        billingClient.queryPurchaseHistoryAsync("subs", new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchases) {
                if (billingResult.getResponseCode() == 0 && purchases != null) {
                    for (PurchaseHistoryRecord purchase : purchases) {
                        verifyPurchase(purchase.getSkus().get(0), purchase.getPurchaseToken(), false);
                    }
                }
            }
        });
    }

    /**
     * isJson tells the fragment whether value is a re-serialized JSON array, as decided in the
     * UserDataChanged branch of the receiver.
     */
    public void notifyUserDataChanged(boolean isJson, String key, String value) {
        if (currentFragment == null || !(currentFragment instanceof ShareFragment)) {
            return;
        }
        ((ShareFragment) currentFragment).onUserDataChanged(isJson, key, value);
    }

    /**
     * Relaunches with the same intent and its extras. Transitions are zeroed before and after
     * finish and NO_ANIMATION is set, so the swap shows no animation.
     */
    public void restartActivity() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * On success showToastThenDone shows the fixed id_2040 text and calls onDone; the server reply
     * itself is not displayed. Errors are ignored and onDone is not called.
     */
    public void deleteFriendRequest(final String friendUid, final DoneCallback callback) {
        String url = BASE_URL + "users_friend_requests_delete.php";

        TextRequest request = new TextRequest(
                this,
                Request.Method.POST,
                url,
                message -> showToastThenDone(callback, message),
                error -> {
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("device", userSession.getUserId());
                params.put("friend", friendUid);
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Tints the view's current drawable with the theme's primary color from getPrimaryColor.
     */
    public void tintDrawable(ImageView imageView) {
        DrawableCompat.setTint(imageView.getDrawable(), getPrimaryColor());
    }

    /**
     * Deletion starts only from the positive button; the negative button just closes. The dialog
     * is dismissed right after the call is queued, without waiting for it. A reply shows the
     * server message and calls onDone; a network failure shows n8 and onDone is not called.
     */
    public void showDeleteConfirm(final String imageKey, final DoneCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.n14);
        builder.setPositiveButton(R.string.n15, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses a device part built afresh from userSession rather than the cached
                // authHeader.
                Call<ResponseBody> deleteCall =
                        apiService.deleteMedia(userSession.deviceParam(), ShareManager.keyPart(imageKey));

                showLoading();
                deleteCall.enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                        try {
                            hideLoading();
                            ShareManager.ApiResult result = ShareManager.parseResponse(response);
                            e_2.m(BaseActivity.this, result.message, Toast.LENGTH_SHORT).show();
                            callback.onDone();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        hideLoading();
                        e_2.c(BaseActivity.this, R.string.n8, Toast.LENGTH_SHORT).show();
                    }
                });

                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.n16, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * callback may be null. On success the id_194 string is shown; errors are ignored.
     */
    public void sendFriendRequest(boolean showLoading, final String friendUid, final String addWay, final DoneCallback callback) {
        String url = BASE_URL + "users_friend_requests_add.php";

        TextRequest request = new TextRequest(
                showLoading ? this : null,
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        e_2.l(BaseActivity.this, R.string.id_194, 0, true).show();
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("device", userSession.getUserId());
                params.put("friend", friendUid);
                params.put("add_way", addWay);
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Does nothing when the dialog is missing or not showing; exceptions, such as after the window
     * is gone, are swallowed.
     */
    public void hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the fixed id_2040 text, then calls onDone.
     */
    private void showToastThenDone(DoneCallback callback, String message) {
        e_2.l(this, R.string.id_2040, 0, true).show();
        callback.onDone();
    }

    /**
     * Sends the message fields as strings, with date through String.valueOf. The raw reply goes to
     * callback when it is non-null, and a network error shows n8.
     */
    public void sendMessage(final ChatMessage message, final StringCallback callback) {
        String url = BASE_URL + "messages_send.php";
        TextRequest request = new TextRequest(
                null,
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            try {
                                callback.onResult(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                error -> e_2.c(this, R.string.n8, Toast.LENGTH_SHORT).show()
        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> body = new HashMap<>();
                body.put("content", message.content);
                body.put("date", String.valueOf(message.date));
                body.put("kind", message.kind);
                body.put("receiver", message.receiver);
                body.put("sender", message.sender);
                return body;
            }
        };

        requestQueue.add(request);
    }

    public void setFriendListener(ShareFragment fragment) {
        // Only one listener is held; a new one replaces the previous.
        friendListener = fragment;
    }

    /**
     * Resolves colorPrimary from the current theme, so it reflects any style applied in onCreate.
     */
    public int getPrimaryColor() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    /**
     * Night mode wins over style_id. style_id 1, 2 and 3 select pink, yellow and green; 0 and any
     * other value give the default. getProfileFrameIcon, getFriendsOnIcon, getGalleryIcon,
     * getMainIcon and getThemeStyle use the same mapping.
     */
    public int getDoneIcon() {
        if (prefs.getBoolean("nightMode", false)) {
            return R.drawable.done_black;
        }

        int styleId = prefs.getInt("style_id", 0);
        switch (styleId) {
            case 1:
                return R.drawable.done_pink;
            case 2:
                return R.drawable.done_yellow;
            case 3:
                return R.drawable.done_green;
            case 0:
            default:
                return R.drawable.done;
        }
    }

    /**
     * Enables only the activity alias whose name equals iconAlias and disables the other three, so
     * a matching name leaves exactly one launcher entry; a name not in the list leaves all four
     * disabled. DONT_KILL_APP keeps the process running through the change.
     */
    public void setLauncherIcon(String iconAlias) {
        PackageManager pm = getPackageManager();
        ArrayList<String> aliases = new ArrayList<>();
        aliases.add("main.get_started");
        aliases.add("VIP_LOGO");
        aliases.add("CALCULATOR_LOGO");
        aliases.add("CALENDER_LOGO");

        for (String alias : aliases) {
            // Each component name is the package name, a dot and the alias, so "main.get_started"
            // maps to <package>.main.get_started.
            pm.setComponentEnabledSetting(
                    new ComponentName(this, getPackageName() + "." + alias),
                    alias.equals(iconAlias) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
            );
        }
    }

    /**
     * Same night-mode and style_id mapping as getDoneIcon.
     */
    public int getProfileFrameIcon() {
        if (prefs.getBoolean("nightMode", false)) {
            return R.drawable.profile_frame_black;
        }

        int styleId = prefs.getInt("style_id", 0);
        switch (styleId) {
            case 1:
                return R.drawable.profile_frame_pink;
            case 2:
                return R.drawable.profile_frame_yellow;
            case 3:
                return R.drawable.profile_frame_green;
            case 0:
            default:
                return R.drawable.profile_frame;
        }
    }

    public void showTellBoyfriendDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_tell_your_boyfriend, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.show();
        // A transparent window background replaces the default dialog frame so the layout's own
        // background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView list = dialog.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.n1));
        items.add(getString(R.string.n2));
        items.add(getString(R.string.n3));
        items.add(getString(R.string.n4));
        items.add(getString(R.string.n5));
        items.add(getString(R.string.n6));

        // The six strings n1 to n6 feed a ShareAdapter that also receives the dialog.
        ShareAdapter adapter = new ShareAdapter(this, items, dialog);
        list.setAdapter(adapter);
    }

    /**
     * Like getFriendInfo but with no activity passed to TextRequest and with exceptions from the
     * callback swallowed: the callback gets null unless the reply is JSON with an "id" key, and
     * nothing on a network error.
     */
    public void getFriendData(final String friendUid, final JsonCallback callback) {
        String url = BASE_URL + "users_get_data.php";

        TextRequest request = new TextRequest(
                null,
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObj;
                        try {
                            jsonObj = new JSONObject(response);
                        } catch (Exception e) {
                            jsonObj = new JSONObject();
                        }
                        try {
                            if (jsonObj.has("id")) {
                                callback.onResult(new JSONObject(response));
                            } else {
                                callback.onResult(null);
                            }
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("friend", friendUid);
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Each effect is switched by its own Remote Config string, which must equal "true" exactly.
     * Vibration lasts 500 ms, through VibrationEffect on API 26 and above. The confetti needs a
     * KonfettiView with id viewKonfetti in the current layout.
     */
    public void playWinningEffects() {
        boolean playSound = FirebaseRemoteConfig.getInstance()
                .getString("winning_sound")
                .equals("true");
        if (playSound) {
            winningSound.start();
        }

        boolean doVibrate = FirebaseRemoteConfig.getInstance()
                .getString("winning_vibrate")
                .equals("true");
        if (doVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500L, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(500L);
            }
        }

        boolean playEffect = FirebaseRemoteConfig.getInstance()
                .getString("winning_effect")
                .equals("true");
        if (playEffect) {
            KonfettiView konfettiView = findViewById(R.id.viewKonfetti);
            int yellowColor = getResources().getColor(R.color.yellow);
            int orangeColor = getResources().getColor(R.color.orange);
            int purpleColor = getResources().getColor(R.color.purple);
            int pinkColor = getResources().getColor(R.color.pink);

            ParticleSystem party = konfettiView.build();
            party.addColors(yellowColor, orangeColor, purpleColor, pinkColor);
            party.setDirection(0.0, 359.0);
            party.setSpeed(4.0f, 7.0f);
            party.setFadeOutEnabled(true);
            party.setTimeToLive(1500L);
            party.addShapes(nl.dionsegijn.konfetti.models.Shape.Square.INSTANCE, nl.dionsegijn.konfetti.models.Shape.Circle.INSTANCE);
            party.addSizes(new nl.dionsegijn.konfetti.models.Size(12, 6.0f));
            // The emission line runs from 50 px left of the view to 50 px past its right edge, 50
            // px above the top, and pieces fly in any direction from 0 to 359 degrees. streamFor
            // emits 300 per second for 1500 ms, about 450 pieces, each living 1.5 s.
            party.setPosition(-50.0f, konfettiView.getWidth() + 50.0f, -50.0f, -50.0f);
            party.streamFor(300, 1500L);
        }
    }

    /**
     * Delegates to getUserData with only the friend uid, so the reply describes that friend.
     */
    public void getFriendInfo(boolean showLoading, String friendUid, final JsonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("friend", friendUid);
        getUserData(showLoading, params, callback);
    }

    /**
     * The message is reset on each show; a dialog that is already showing is left as it is.
     */
    public void showLoading() {
        try {
            if (!loadingDialog.isShowing()) {
                loadingDialog.setMessage("Loading…");
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks users_get_data.php for the single field paramKey of the friend, sent as "pram", and
     * returns the raw reply.
     */
    public void getFriendPram(boolean showLoading, String friendUid, String paramKey, final StringCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("friend", friendUid);
        params.put("pram", paramKey);
        getUserDataRaw(showLoading, params, paramKey, callback);
    }

    /**
     * Shown only while the "studio" preference is true, which is its default; any dismissal sets
     * it false, so the dialog appears until it is first closed.
     */
    public void showStudioDialog() {
        if (!prefs.getBoolean("studio", true)) {
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.dialog_studio, null, false);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.NoActionBarStyle)
                .setView(view)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        BaseActivity.this.prefs.edit()
                                .putBoolean("studio", false)
                                .apply();
                    }
                })
                .create();

        view.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final View moreView1 = view.findViewById(R.id.more_1_view);
        final View moreView2 = view.findViewById(R.id.more_2_view);
        final View moreView3 = view.findViewById(R.id.more_3_view);
        final View moreView4 = view.findViewById(R.id.more_4_view);
        final View moreView5 = view.findViewById(R.id.more_5_view);
        final ImageView moreIcon1 = view.findViewById(R.id.more_1);
        final ImageView moreIcon2 = view.findViewById(R.id.more_2);
        final ImageView moreIcon3 = view.findViewById(R.id.more_3);
        final ImageView moreIcon4 = view.findViewById(R.id.more_4);
        final ImageView moreIcon5 = view.findViewById(R.id.more_5);

        // Collapses all five sections and resets every icon to mm.
        View.OnClickListener closeAllMore = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreView1.setVisibility(View.GONE);
                moreView2.setVisibility(View.GONE);
                moreView3.setVisibility(View.GONE);
                moreView4.setVisibility(View.GONE);
                moreView5.setVisibility(View.GONE);
                moreIcon1.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this, R.drawable.mm));
                moreIcon2.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this, R.drawable.mm));
                moreIcon3.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this, R.drawable.mm));
                moreIcon4.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this, R.drawable.mm));
                moreIcon5.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this, R.drawable.mm));
            }
        };

        // Accordion toggle: visibility is read before collapsing all, so tapping an open section
        // closes it, and tapping a closed one opens it alone with the studio_down icon. Sections 2
        // to 5 repeat this pattern.
        view.findViewById(R.id.click1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVisible = moreView1.getVisibility() == View.VISIBLE;
                closeAllMore.onClick(v);
                moreView1.setVisibility(isVisible ? View.GONE : View.VISIBLE);
                moreIcon1.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this, isVisible ? R.drawable.mm : R.drawable.studio_down));
            }
        });

        view.findViewById(R.id.click2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVisible = moreView2.getVisibility() == View.VISIBLE;
                closeAllMore.onClick(v);
                moreView2.setVisibility(isVisible ? View.GONE : View.VISIBLE);
                moreIcon2.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this, isVisible ? R.drawable.mm : R.drawable.studio_down));
            }
        });

        view.findViewById(R.id.click3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVisible = moreView3.getVisibility() == View.VISIBLE;
                closeAllMore.onClick(v);
                moreView3.setVisibility(isVisible ? View.GONE : View.VISIBLE);
                moreIcon3.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this, isVisible ? R.drawable.mm : R.drawable.studio_down));
            }
        });

        view.findViewById(R.id.click4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVisible = moreView4.getVisibility() == View.VISIBLE;
                closeAllMore.onClick(v);
                moreView4.setVisibility(isVisible ? View.GONE : View.VISIBLE);
                moreIcon4.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this, isVisible ? R.drawable.mm : R.drawable.studio_down));
            }
        });

        view.findViewById(R.id.click5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVisible = moreView5.getVisibility() == View.VISIBLE;
                closeAllMore.onClick(v);
                moreView5.setVisibility(isVisible ? View.GONE : View.VISIBLE);
                moreIcon5.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this, isVisible ? R.drawable.mm : R.drawable.studio_down));
            }
        });

        dialog.show();

        // Starts a shine on R.id.tv_shine with the animator's default delay and duration.
        ShineTextView shineText = view.findViewById(R.id.tv_shine);
        zone.com.lightsweep.ShineAnimator shine = new zone.com.lightsweep.ShineAnimator();
        shine.setShineView(shineText);
        shine.setInterpolator(new LinearInterpolator()).start();
    }

    /**
     * Same night-mode and style_id mapping as getDoneIcon.
     */
    public int getFriendsOnIcon() {
        if (prefs.getBoolean("nightMode", false)) {
            return R.drawable.friends_on_black;
        }
        int styleId = prefs.getInt("style_id", 0);
        switch (styleId) {
            case 1:
                return R.drawable.friends_on_pink;
            case 2:
                return R.drawable.friends_on_yellow;
            case 3:
                return R.drawable.friends_on_green;
            case 0:
            default:
                return R.drawable.friends_on;
        }
    }

    /**
     * Wraps one field for editFriend.
     */
    public void updateFriendField(String friendUid, String field, Object value) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(field, value);
        editFriend(friendUid, data);
    }

    /**
     * Returns the raw reply of users_friend_statue.php for the current user and friendUid;
     * exceptions from the callback are swallowed and network errors never reach it.
     */
    public void getFriendStatus(final String friendUid, final StringCallback callback) {
        String url = BASE_URL + "users_friend_statue.php";

        TextRequest request = new TextRequest(
                null,
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            callback.onResult(response);
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("device", userSession.getUserId());
                params.put("friend", friendUid);
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Values are stringified as in sendFormRequest, with booleans as "1"/"0". device and friend
     * are put last, overriding same-named keys in data. Both listeners are empty.
     */
    public void editFriend(final String friendUid, final HashMap<String, Object> data) {
        String url = BASE_URL + "users_edit_friend.php";

        TextRequest request = new TextRequest(
                this,
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                for (String key : data.keySet()) {
                    Object value = data.get(key);
                    String strValue;
                    if (value instanceof Boolean) {
                        strValue = ((Boolean) value).booleanValue() ? "1" : "0";
                    } else {
                        strValue = String.valueOf(data.get(key));
                    }
                    params.put(key, strValue);
                }
                params.put("device", userSession.getUserId());
                params.put("friend", friendUid);
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Same night-mode and style_id mapping as getDoneIcon.
     */
    public int getGalleryIcon() {
        if (prefs.getBoolean("nightMode", false)) {
            return R.drawable.gallery_on_black;
        }
        int styleId = prefs.getInt("style_id", 0);
        switch (styleId) {
            case 1:
                return R.drawable.gallery_on_pink;
            case 2:
                return R.drawable.gallery_on_yellow;
            case 3:
                return R.drawable.gallery_on_green;
            case 0:
            default:
                return R.drawable.gallery_on;
        }
    }

    /**
     * Same night-mode and style_id mapping as getDoneIcon.
     */
    public int getMainIcon() {
        if (prefs.getBoolean("nightMode", false)) {
            return R.drawable.main_on_black;
        }
        int styleId = prefs.getInt("style_id", 0);
        switch (styleId) {
            case 1:
                return R.drawable.main_on_pink;
            case 2:
                return R.drawable.main_on_yellow;
            case 3:
                return R.drawable.main_on_green;
            case 0:
            default:
                return R.drawable.main_on;
        }
    }

    /**
     * Passes this activity and its queue, so showLoading can take effect, unlike the static
     * updateMessageField.
     */
    public void editMessageField(boolean showLoading, String messageId, String field, Object value) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(field, value);
        sendFormRequest(this, this, showLoading, messageId, data);
    }

    /**
     * page is sent as decimal text; the raw reply goes to callback and its exceptions are printed.
     */
    public void getConversation(final String friendUid, final int page, final StringCallback callback) {
        String url = BASE_URL + "messages_get_conversation.php";
        TextRequest request = new TextRequest(
                null,
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            callback.onResult(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("device", userSession.getUserId());
                params.put("friend", friendUid);
                params.put("page", String.valueOf(page));
                return params;
            }
        };

        requestQueue.add(request);
    }

    public void editMessage(boolean showLoading, String messageId, HashMap<String, Object> values) {
        sendFormRequest(this, this, showLoading, messageId, values);
    }

    /**
     * Fetches the current user's record as a JSON object, or null when the reply has no "id".
     */
    public void getUserInfo(boolean showLoading, final JsonCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device", userSession.getUserId());
        getUserData(showLoading, params, callback);
    }

    /**
     * Returns the raw reply for one field, key, of the current user.
     */
    public void getUserInfoByKey(boolean showLoading, String key, final StringCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device", userSession.getUserId());
        params.put("pram", key);
        getUserDataRaw(showLoading, params, key, callback);
    }

    /**
     * Stringifies data like editFriend, then adds device and DeviceId, which override same-named
     * keys. onDone runs after success and after error when callback is non-null.
     */
    public void updateUser(final HashMap<String, Object> data, boolean showLoading, final DoneCallback callback) {
        String url = BASE_URL + "update_user.php";

        TextRequest request = new TextRequest(
                showLoading ? this : null,
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            callback.onDone();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                for (String key : data.keySet()) {
                    Object value = data.get(key);
                    String strValue;
                    if (value instanceof Boolean) {
                        strValue = ((Boolean) value).booleanValue() ? "1" : "0";
                    } else {
                        strValue = String.valueOf(data.get(key));
                    }
                    params.put(key, strValue);
                }
                params.put("device", userSession.getUserId());
                params.put("DeviceId", userSession.getAndroidId());
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Wraps one key/value pair as a multipart form field; updateMediaSetting uses it for the
     * changed field.
     */
    public MultipartBody.Part buildAuthHeader(String key, String value) {
        MultipartBody.Part header = MultipartBody.Part.createFormData(key, value);
        return header;
    }

    /**
     * First SKU whose id matches, or null when skuList has none.
     */
    public SkuDetails findSkuById(String skuId) {
        for (SkuDetails sku : skuList) {
            if (sku.getSku().equals(skuId)) {
                return sku;
            }
        }
        return null;
    }

    /**
     * Default tooltip: a 35 dp radius converted with dpToPx, and side -1.
     */
    public e.q.a.i_2 showTooltip(View anchor, String title, String message) {
        return buildTooltip(anchor, title, message, dpToPx(35), -1);
    }

    /**
     * Anchor center in window coordinates is its location plus half its size. Example: an anchor
     * at (100, 300) sized 80x40 gives (140, 320). A null anchor uses (0, 0). Center, side, radius,
     * title and message go to the builder's c, h, d, j and i in that order, and e() builds the
     * result.
     */
    public e.q.a.i_2 buildTooltip(View anchor, String title, String message, int radius, int side) {
        float posX = 0.0f;
        float posY = 0.0f;
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            posX = location[0] + anchor.getWidth() / 2.0f;
            posY = location[1] + anchor.getHeight() / 2.0f;
        }

        e.q.a.i_2.b_2 builder = new e.q.a.i_2.b_2(this);
        builder.c(posX, posY);
        builder.h(side);
        builder.d(radius);
        builder.j(title);
        builder.i(message);
        return builder.e();
    }

    /**
     * Reads the custom themeName attribute from the current theme. Null returns -1, which callers
     * treat as no style. "NoActionBarStyle" maps style_id to the NoActionBar variants and any
     * other name to the AppTheme variants; style_id 0 or an unknown value picks the base style.
     */
    public int getThemeStyle() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeName, typedValue, true);
        CharSequence themeName = typedValue.string;

        if (themeName == null) {
            return -1;
        } else if (themeName.equals("NoActionBarStyle")) {
            int styleId = prefs.getInt("style_id", 0);
            switch (styleId) {
                case 1:
                    return R.style.NoActionBarStylePink;
                case 2:
                    return R.style.NoActionBarStyleYellow;
                case 3:
                    return R.style.NoActionBarStyleGreen;
                case 0:
                default:
                    return R.style.NoActionBarStyle;
            }
        } else {
            int styleId = prefs.getInt("style_id", 0);
            switch (styleId) {
                case 1:
                    return R.style.AppThemePink;
                case 2:
                    return R.style.AppThemeYellow;
                case 3:
                    return R.style.AppThemeGreen;
                case 0:
                default:
                    return R.style.AppTheme;
            }
        }
    }

    /**
     * Completion signal carrying no result.
     */
    public interface DoneCallback {
        void onDone();
    }

    /**
     * onResult may throw JSONException, so every caller wraps it in a try block.
     */
    public interface JsonCallback {
        void onResult(JSONObject response) throws JSONException;
    }

    /**
     * Carries the raw reply text and may throw JSONException, like JsonCallback.
     */
    public interface StringCallback {
        void onResult(String response) throws JSONException;
    }

    /**
     * success is boxed; message may be empty when no server text is available.
     */
    public interface ResultCallback {
        void onResult(Boolean success, String message);
    }

    /**
     * Sends each member id as both key and value, so duplicate ids collapse into one parameter.
     * Each returned entry becomes a StoryItem with its stories; userName and locked come from the
     * matching member, defaulting to the literal "userName" and false. A parse error stops the
     * loop, yet items already built are still delivered. Network errors never reach the callback.
     */
    public void loadFriendsList(boolean showLoading, final ArrayList<ChatMember> members, final ChatListCallback callback) {
        String url = BASE_URL + "getListWithIds.php";
        TextRequest request = new TextRequest(
                showLoading ? this : null,
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ArrayList<StoryItem> storyItems = new ArrayList<>();
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                String id = obj.getString("id");
                                String name = obj.getString("name");
                                String profileImage = obj.getString("profileImage");

                                ArrayList<String> groups = new ArrayList<>();
                                ArrayList<String> blocked = new ArrayList<>();
                                String userName = "userName";
                                boolean locked = false;
                                // When several members share an id, the last one wins.
                                for (ChatMember member : members) {
                                    if (member.id.equals(id)) {
                                        userName = member.userName;
                                        locked = member.blocked;
                                    }
                                }

                                ArrayList<xute.storyview.StoryModel> stories = new ArrayList<>();
                                JSONArray storiesArray = obj.getJSONArray("stores");
                                for (int j = 0; j < storiesArray.length(); j++) {
                                    JSONObject storyObj = storiesArray.getJSONObject(j);
                                    String storyId = storyObj.getString("id");
                                    String kind = storyObj.getString("kind");
                                    // Story file and thumbnail paths come back relative; the
                                    // Remote Config "amazon_s3" string is prefixed to each.
                                    String baseUrl = FirebaseRemoteConfig.getInstance().getString("amazon_s3");
                                    String file = baseUrl + storyObj.getString("file");
                                    String thumb = baseUrl + storyObj.getString("thumbnail");
                                    String time = storyObj.getString("time");

                                    stories.add(new xute.storyview.StoryModel(
                                            storyId,
                                            thumb,
                                            file,
                                            name,
                                            time,
                                            kind.equals("video")
                                    ));
                                }

                                // Sorts by time as text, so order is lexicographic: "0930" comes
                                // before "1015", and numeric strings of equal length sort in
                                // numeric order.
                                Collections.sort(stories, new Comparator<xute.storyview.StoryModel>() {
                                    @Override
                                    public int compare(xute.storyview.StoryModel first, xute.storyview.StoryModel second) {
                                        return first.time.compareTo(second.time);
                                    }
                                });

                                // groups and blocked stay empty and the sixth argument is always
                                // false.
                                storyItems.add(new StoryItem(
                                        id,
                                        name,
                                        profileImage,
                                        locked,
                                        userName,
                                        false,
                                        groups,
                                        blocked,
                                        stories
                                ));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Called even after a parse failure, with an empty or partial list.
                        callback.onResult(storyItems);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                for (ChatMember member : members) {
                    params.put(member.id, member.id);
                }
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Colors the whole text with the R.color.colorPrimary resource, not the theme attribute that
     * getPrimaryColor resolves.
     */
    public SpannableStringBuilder coloredText(String text) {
        return coloredTextWithColor(text, R.color.colorPrimary);
    }

    public SpannableStringBuilder coloredTextWithColor(String text, int colorRes) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(colorRes));
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // SPAN_INCLUSIVE_INCLUSIVE extends the color to text later inserted at either end.
        builder.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    // Implementers override onResult or onListLoaded; callers call onResult.
    public interface ChatListCallback {
        default void onResult(ArrayList<StoryItem> items) { onListLoaded(items); }
        default void onListLoaded(ArrayList<StoryItem> items) { }
    }

    /**
     * False when there is no active network or it is not connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * A missing key gives an empty string.
     */
    public String getPrefString(String key) {
        return prefs.getString(key, "");
    }

    /**
     * Tints the view background with the theme's primary color from getPrimaryColor.
     */
    public void setBackgroundTint(View view) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(getPrimaryColor()));
    }
}
