/*
 * Shows the user's shared media items from the "to_send" album, with native ads mixed in for
 * non-VIP users, and lets the user add, toggle, delete and open items. onCreateView builds the
 * RecyclerView adapter, the ad loader and the profile header. loadLinks fetches the list through
 * repository.listFiles and rebuilds links, which the adapter reads by position. Lifecycle hooks
 * and events call loadLinks again, and each successful load decides how many ads to request and
 * whether to show the first-upload or not-VIP dialogs. pickMedia opens a picker under request code
 * 500, and onActivityResult passes the chosen Uri to userSession.startUpload.
 */
package com.elrolix.share.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.elrolix.share.R;
import com.elrolix.share.api.ApiFactory;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.libs.GlideHelper;
import com.elrolix.share.libs.ShareFragment;
import com.elrolix.share.libs.ShareManager;
import com.elrolix.share.main.AppSettings;
import com.elrolix.share.main.ImageManager;
import com.elrolix.share.main.MainActivity;
import com.elrolix.share.main.watch;
import com.elrolix.share.media.MediaItem;
import com.elrolix.share.viewholder.ShareViewHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends ShareFragment {

    /**
     * Made visible only when the last successful load returned an empty array, and hidden
     * otherwise.
     */
    View noFileHelpView;

    AdLoader adLoader;
    /**
     * Filled by the forNativeAd callback, batch after batch; the adapter picks from it by ad-row
     * index, and loadLinks destroys and empties it once the user is VIP.
     */
    ArrayList<NativeAd> nativeAds = new ArrayList<>();
    /**
     * False until the first loadAds call, so the first successful non-VIP load always requests
     * ads; later loads request only when adsCap exceeds the ads already held.
     */
    boolean adRequested;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateView(R.layout.fragment_home, inflater, container);
        view.findViewById(R.id.v1).setBackgroundColor(activity.getPrimaryColor());

        // Must exist before the adapter is attached, because both getItemCount and loadLinks read
        // it.
        links = new ArrayList<>();

        noFileHelpView = findView(R.id.noFileHelp);
        linkView = findView(R.id.links);
        linkView.setHasFixedSize(true);
        linkView.setLayoutManager(new LinearLayoutManager(getActivity()));

        linkAdapter = new RecyclerView.Adapter<ShareViewHolder>() {
            @Override
            public void onBindViewHolder(final ShareViewHolder holder, int position) {

                // Every fourth row carries a native ad slot
                boolean needForAds = position % 4 == 0 && !(position == 0 && links.size() > 4);

                TemplateView adView = holder.itemView.findViewById(R.id.ads);
                // needForAds skips row 0 once there are more than four links: with 3 links row 0
                // gets an ad slot, with 6 only row 4 does. Ads stay hidden while a batch is still
                // loading, because the forNativeAd callback refreshes the list once the batch
                // ends.
                if (!isVip && needForAds && !adLoader.isLoading() && nativeAds != null && !nativeAds.isEmpty()) {
                    adView.setVisibility(View.VISIBLE);
                    int adRowsBefore = 0;
                    for (int i = 0; i < position; i++)
                        if (i % 4 == 0) adRowsBefore++;
                    // The slot index counts the ad rows before this position, e.g. position 8
                    // counts rows 0 and 4, so adRowsBefore is 2. If there are fewer loaded ads than
                    // that, it falls back to the first ad, so one ad may repeat.
                    int adIndex = adRowsBefore >= nativeAds.size() ? 0 : adRowsBefore;
                    adView.setNativeAd(nativeAds.get(adIndex));
                    adView.getNativeAdView().setVisibility(View.VISIBLE);
                    NativeTemplateStyle.Builder styles = new NativeTemplateStyle.Builder();
                    styles.withMainBackgroundColor(new ColorDrawable(Color.WHITE));
                    adView.setStyles(styles.build());
                } else {
                    adView.setVisibility(View.GONE);
                }


                // The ad view sits inside the same row layout, so every row still binds a media
                // item whether or not it shows an ad.
                final MediaItem item = links.get(position);
                final boolean enabled = item.getJsonBoolean("enabled");

                holder.share.setOnClickListener(v -> item.share(activity));
                holder.buttonShare.setOnClickListener(v -> item.share(activity));

                holder.name.setText(item.uiName);

                holder.statue.setImageResource(enabled ? R.mipmap.pause : R.mipmap.play);
                // Sends the opposite of the value bound for this row, then rebinds all rows when
                // the callback fires, whatever result or error it reports.
                holder.statue.setOnClickListener(v -> activity.updateMediaSetting(item, "enabled", !enabled, new BaseActivity.ResultCallback() {
                    @Override
                    public void onResult(Boolean result, String error) {
                        notifyDataSetChanged();
                    }
                }));

                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After the delete is confirmed, the whole list is fetched again instead
                        // of the row being removed locally.
                        activity.showDeleteConfirm(item.key, new BaseActivity.DoneCallback() {
                            @Override
                            public void onDone() {
                                loadLinks();
                            }
                        });
                    }
                });
                // Tapping the row or the manage button opens ImageManager with the same item key.
                holder.itemView.setOnClickListener(v -> startActivity(new Intent(getActivity(), ImageManager.class).putExtra("key", item.key)));
                holder.manage.setOnClickListener(v -> startActivity(new Intent(getActivity(), ImageManager.class).putExtra("key", item.key)));


                GlideHelper.getRequests(getActivity())
                        .load(activity.getProfileFrameIcon()).into(holder.frame);

                activity.tintDrawable(holder.delete);
                activity.setBackgroundTint(holder.share);
                activity.setBackgroundTint(holder.manage);
                activity.setBackgroundTint(holder.statue);
                holder.buttonShare.setCardBackgroundColor(activity.getPrimaryColor());

                // Passes a circle-crop option and a default thumbnail drawable along with the
                // item.
                activity.loadImageInto(item, holder.image
                        , com.bumptech.glide.request.RequestOptions.circleCropTransform()
                        , R.drawable.item_sent_default_thumb);

            }


            @Override
            public ShareViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                View v = LayoutInflater.from(getActivity())
                        .inflate(R.layout.link, viewGroup, false);

                return new ShareViewHolder(v);
            }

            @Override
            public int getItemCount() {
                return links.size();
            }
        };

        // The loader is built before linkView.setAdapter below, so adLoader is already set when
        // the first row binds and calls isLoading.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), "ca-app-pub-0000000000000000/0000000000");
        builder.forNativeAd(nativeAd -> {
            // Ads that arrive after the host activity is gone are destroyed instead of kept.
            // Otherwise the list refreshes only once isLoading turns false, so rows rebind once
            // per batch rather than once per ad.
            if (getActivity() == null || getActivity().isDestroyed()) {
                nativeAd.destroy();
            } else {
                nativeAds.add(nativeAd);
                if (!adLoader.isLoading())
                    linkAdapter.notifyDataSetChanged();
            }
        });

        adLoader = builder.build();

        linkView.setAdapter(linkAdapter);

        // The picker is opened from a click listener, so one tap opens it once.
        findView(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickMedia();
            }
        });


        findView(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AppSettings.class));
            }
        });

        TextView name = view.findViewById(R.id.name);
        TextView loginMethod = view.findViewById(R.id.login_method);
        ImageView profileImage = view.findViewById(R.id.profileImage);
        ImageView flag = view.findViewById(R.id.countryFlag);


        name.setText(activity.getPrefString("name"));
        // If the stored profile image URL fails to load, Picasso shows viplogo_b instead.
        RequestCreator creator = Picasso.get().load(activity.getPrefString("profileImage"));
        creator.error(R.drawable.viplogo_b);
        creator.into(profileImage);

        int loginIcon;
        // Any login_method other than facebook or google, including the empty default, shows
        // Anonymous; the chosen icon is placed in the countryFlag view.
        switch (prefs.getString("login_method", "")) {
            case "facebook":
                loginIcon = R.drawable.facebook;
                loginMethod.setText("FB");
                break;
            case "google":
                loginMethod.setText("Google");
                loginIcon = R.drawable.google;
                break;
            default:
                loginMethod.setText("Anonymous");
                loginIcon = R.drawable.anonymous;
                break;
        }

        flag.setImageResource(loginIcon);

        // Runs 200 ms later, after onCreateView has returned; the cast requires the host activity
        // to be a MainActivity.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) activity).showFirstTimeDialog(HomeFragment.this);
            }
        }, 200);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart and onResume both run on a normal start, so the fragment sends two listFiles
        // requests unless the activity is busy.
        if (!activity.isBusy)
            loadLinks();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!activity.isBusy)
            loadLinks();
    }

    @Override
    public void onAlbumUpdate(String message) {
        super.onAlbumUpdate(message);
        if (!activity.isBusy)
            loadLinks();
    }

    AlertDialog notVipDialog;


    @Override
    public void onEvent(String type, String data) {
        super.onEvent(type, data);
        // Unlike the lifecycle hooks, every event reloads without checking isBusy. The not-VIP
        // dialog is closed only once the VIP pref reads true.
        loadLinks();

        if (notVipDialog != null && prefs.getBoolean("VIP", false))
            notVipDialog.dismiss();
    }

    ArrayList<MediaItem> links;
    RecyclerView linkView;
    RecyclerView.Adapter<ShareViewHolder> linkAdapter;

    /**
     * Replaced on each loadLinks call. The request callbacks read this field, so they act on the
     * loader from the most recent call.
     */
    e.d.a.c_2 loader;


    /**
     * Reread from prefs at the start of every loadLinks and checked by the adapter when it binds
     * ad rows.
     */
    boolean isVip = false;

    /**
     * Guards this fragment instance so the first-upload dialog opens at most once; the FirstImage
     * pref only turns false when that dialog is dismissed.
     */
    boolean firstImageShown = false;


    public void loadLinks() {

        // The builder gets the adapter and the link_loading layout; every completion path below
        // calls a() on the loader that l() returns.
        e.d.a.c_2.b_2 builder = e.d.a.e_2.a(linkView);
        builder.j(linkAdapter);
        builder.k(R.layout.link_loading);
        this.loader = builder.l();

        isVip = prefs.getBoolean("VIP", false);

        // Both callbacks return early when activity is null, before any loader or view work.
        repository.listFiles(authHeader, pairParam("album", "to_send"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (activity == null) return;

                        loader.a();
                        // The same message is shown when the response is not a success and when
                        // parsing throws.
                        f.a.a.e_2.c(activity, R.string.n8, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (activity == null) return;
                        try {
                            ShareManager.ApiResult result = ShareManager.parseResponse(response);
                            if (result.success) {
                                JSONArray array = new JSONArray(result.message);

                                // Rebuilt from scratch in the order of the server's JSON array.
                                links.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    links.add(new MediaItem(array.getJSONObject(i)));
                                }

                                noFileHelpView.setVisibility(links.isEmpty() ? View.VISIBLE : View.GONE);

                                // Logged once: only when the count is exactly 5 and the
                                // pics_5_event pref still holds its default true, which is then
                                // set to false.
                                if (links.size() == 5 && prefs.getBoolean("pics_5_event", true)) {
                                    prefs.edit().putBoolean("pics_5_event", false).apply();
                                    logEvent("pics_5_event");
                                }

                                if (links.size() >= 1 && !firstImageShown) {
                                    // When FirstImage is already false, this branch goes straight
                                    // to the gallery tour; firstImageShown is set only in the
                                    // dialog branch.
                                    if (prefs.getBoolean("FirstImage", true)) {
                                        firstImageShown = true;

                                        activity.playWinningEffects();

                                        View view = getLayoutInflater().inflate(R.layout.dialog_first_upload, null, false);
                                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
                                        alertDialog.show();
                                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                prefs.edit().putBoolean("FirstImage", false).apply();
                                            }
                                        });
                                        // The window background is made transparent after show(),
                                        // so only the inflated layout is visible.
                                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        alertDialog.findViewById(R.id.not_now).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                                // The tour is started only if the fragment is still
                                                // attached, and any exception from it is swallowed.
                                                try {
                                                    if (getActivity() != null)
                                                        ((MainActivity) getActivity()).showGalleryTour();

                                                } catch (Exception e) {
                                                }
                                            }
                                        });

                                        alertDialog.findViewById(R.id.testImage).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                                // Opens watch with the first item's key appended to
                                                // baseUrl(true) plus a size=1000 parameter, and
                                                // marks it as a test.
                                                startActivity(new Intent(getActivity(), watch.class).putExtra("image",
                                                        ApiFactory.baseUrl(true) + links.get(0).key + "&size=1000")
                                                        .putExtra("test", true));
                                            }
                                        });


                                    } else {
                                        ((MainActivity) getActivity()).showGalleryTour();
                                    }
                                }


                                // A non-VIP user who still has a non-default launcher icon gets a
                                // dialog that cannot be cancelled. No new dialog is built while
                                // one is already showing.
                                if (!isVip && prefs.getInt("selected_icon", 0) != 0) {
                                    if (notVipDialog == null || !notVipDialog.isShowing()) {
                                        notVipDialog = new AlertDialog.Builder(getActivity())
                                                .setView(getLayoutInflater().inflate(R.layout.dialog_not_vip_anymore, null))
                                                .create();
                                        notVipDialog.show();
                                        notVipDialog.setCancelable(false);
                                        notVipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        notVipDialog.findViewById(R.id.join_again).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                activity.showVipDialog();
                                            }
                                        });
                                        notVipDialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (activity == null) return;
                                                notVipDialog.dismiss();
                                                f.a.a.e_2.g(activity, R.string.n17, Toast.LENGTH_SHORT).show();
                                                // With selected_icon reset to 0, the check above
                                                // fails on later loads, so the dialog stops
                                                // appearing.
                                                prefs.edit().putInt("selected_icon", 0).apply();
                                                activity.setLauncherIcon("main.get_started");
                                            }
                                        });
                                    }
                                }

                                // About one ad per four links, plus one. For 10 links, 10/4f is
                                // 2.5 and Math.round gives 3, so adsCap is 4; with 0 links it is
                                // still 1.
                                int adsCap = Math.round(links.size() / 4f) + 1;

                                if (isVip) {
                                    // Becoming VIP releases every ad held so far, and the adapter
                                    // then hides all ad slots because isVip is true.
                                    for (NativeAd ad : nativeAds) ad.destroy();
                                    nativeAds.clear();
                                } else if (!adRequested || adsCap > nativeAds.size()) {
                                    adRequested = true;
                                    // Asks for adsCap more ads. They are appended to nativeAds, so
                                    // the list keeps growing across loads that pass the check
                                    // above.
                                    adLoader.loadAds(new AdRequest.Builder().build(), adsCap);
                                }

                                // Refreshes rows after the ad decision, so ad slots use the
                                // updated isVip value.
                                linkAdapter.notifyDataSetChanged();
                                loader.a();

                            } else {
                                loader.a();
                                f.a.a.e_2.c(activity, R.string.n8, Toast.LENGTH_SHORT).show();
                            }


                        } catch (Exception e) {
                            loader.a();
                            f.a.a.e_2.c(activity, R.string.n8, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });

    }


    public void pickMedia() {
        // Does nothing when the fragment has no context.
        if (getContext() == null) return;


        // If the chooser fails to launch, it falls back to a generic content picker under the same
        // request code.
        try {
            // A content picker over all types, narrowed by EXTRA_MIME_TYPES
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);

            // Allow both images and videos
            pickIntent.setType("*/*");
            pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});

            // 500 is the request code that onActivityResult checks.
            startActivityForResult(Intent.createChooser(pickIntent, getString(R.string.n22)), 500);

        } catch (Exception e) {
            // If that fails, try a plain ACTION_GET_CONTENT as backup
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.n22)), 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a data Uri are all ignored.
        if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                // Only the single data Uri is uploaded, and the second argument is always the
                // string "0".
                userSession.startUpload(data.getData(), "0");
            }
        }
    }

}
