/*
 * Hosts the home, gallery and friends pages in one fragment container. showFragment swaps the
 * pages, while resetTabs and the Home, Friends and Gallery handlers restyle each tab's icon and
 * underline. The last chosen tab is saved as "page_index" and read back in onCreate to reopen it.
 * shownFragment is the shared state: the tab handlers, back handling and result forwarding all
 * compare against it. One-shot tours, each guarded by its own boolean preference, build tooltips
 * with showTooltip or buildTooltip and pass them to a j_2 object. The first-run tour also keeps
 * isBusy set until its welcome dialog closes.
 */
package com.elrolix.share.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.elrolix.share.R;
import com.elrolix.share.chat.ChatFriendsFragment;
import com.elrolix.share.fragments.GalleryFragment;
import com.elrolix.share.fragments.GalleryFragment2;
import com.elrolix.share.fragments.HomeFragment;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.libs.ShareManager;

import e.q.a.c_2;
import e.q.a.i_2;
import e.q.a.j_2;

@SuppressWarnings("ConstantConditions")
public class MainActivity extends BaseActivity {

    /**
     * The fragment now in the container, or null before the first tab opens. Only showFragment
     * assigns it, and resetTabs reads it to pick which underline to animate out.
     */
    public Fragment shownFragment = null;
    HomeFragment homeFragment;
    public ChatFriendsFragment friendsFragment;
    /**
     * Each tab has an icon and an underline view. The handlers swap the icon image and animate the
     * matching line.
     */
    ImageView homeIcon, galleryIcon, friendsIcon;
    GalleryFragment galleryFragment;
    View homeLine, galleryLine, friendsLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On first run isBusy is set. showFirstTimeDialog only acts while it is true, and it is
        // cleared when the welcome dialog is dismissed.
        if (prefs.getBoolean("FirstTime", true))
            isBusy = true;

        homeIcon = findViewById(R.id.imgHome);
        galleryIcon = findViewById(R.id.imgGallery);
        friendsIcon = findViewById(R.id.imgFriends);

        homeLine = findViewById(R.id.lineHome);
        galleryLine = findViewById(R.id.lineGallery);
        friendsLine = findViewById(R.id.lineFriends);

        setBackgroundTint(homeLine);
        setBackgroundTint(galleryLine);
        setBackgroundTint(friendsLine);

        // The three fragments are created once per activity instance and then reused, so identity
        // checks against shownFragment stay valid.
        galleryFragment = new GalleryFragment();
        homeFragment = new HomeFragment();
        friendsFragment = new ChatFriendsFragment();

        // The stored page index selects the opening tab: 0 is friends, 1 is home, 2 is gallery. A
        // missing key falls back to home, and any other value opens no tab, leaving
        // shownFragment null.
        int pageIndex = prefs.getInt("page_index", 1);
        switch (pageIndex) {
            case 1:
                Home(null);
                break;
            case 0:
                Friends(null);
                break;
            case 2:
                Gallery(null);
                break;
        }

        // The one-time unlock dialog is shown when the launching intent asks for it. The extra is
        // removed afterwards, so later reads of this intent see false.
        if (getIntent().getBooleanExtra("show_unlock_first", false)) {
            getIntent().removeExtra("show_unlock_first");
            playWinningEffects();
            AlertDialog dialog = new AlertDialog.Builder(this).setView(getLayoutInflater().inflate(R.layout.dialog_first_download, null, false)).create();
            dialog.show();
            // The dialog's window and views are reached only after show(), once its content
            // exists. The background is made transparent so only the inflated layout is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.findViewById(R.id.not_now).setOnClickListener(v -> dialog.dismiss());
            dialog.findViewById(R.id.AppSettings).setOnClickListener(v -> {
                dialog.dismiss();
                startActivity(new Intent(MainActivity.this, AppSettings.class));
            });
        }
        // Re-registers the session listener on each create; the override below stores the VIP
        // result.
        notifyLogout();

        // A pending key opens the image manager once, then is cleared
        String manageKey = prefs.getString("manageKey", "");
        if (!manageKey.isEmpty()) {
            prefs.edit().putString("manageKey", "").apply();
            startActivity(new Intent(getApplicationContext(), ImageManager.class).putExtra("key", manageKey));
        }
    }

    /**
     * Runs the first-run tour 500 ms after the call, and only while isBusy is set. Two tooltips
     * point at add_icon and settings_icon. When the j_2 object calls a() on the c_2 listener, the
     * FirstTime flag is cleared and the welcome dialog opens. Dismissing that dialog by any route
     * clears isBusy and calls loadLinks on the given HomeFragment, so link loading waits until the
     * tour is over.
     */
    public void showFirstTimeDialog(HomeFragment fragment) {
        if (isBusy) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    View dialogView;
                    // If this layout fails to inflate, the dialog_trusted_no_gif layout is used
                    // instead.
                    try {
                        dialogView = getLayoutInflater().inflate(R.layout.dialog_trusted, null, false);
                    } catch (Exception e) {
                        dialogView = getLayoutInflater().inflate(R.layout.dialog_trusted_no_gif, null, false);
                    }

                    AlertDialog welcomeDialog = new AlertDialog.Builder(MainActivity.this).setView(dialogView).setOnDismissListener(dialog -> {
                        isBusy = false;
                        fragment.loadLinks();
                    }).create();
                    // findViewById runs on the activity layout when the delayed task fires, so
                    // add_icon and settings_icon must be present by then.
                    i_2 addTooltip = showTooltip(findViewById(R.id.add_icon), getString(R.string.n18), getString(R.string.n19));
                    i_2 settingsTooltip = showTooltip(findViewById(R.id.settings_icon), getString(R.string.s16), getString(R.string.n21));

                    j_2 spotlight = j_2.x(MainActivity.this);
                    spotlight.o(true);
                    spotlight.r(ContextCompat.getColor(MainActivity.this, R.color.background));
                    spotlight.p(1000);
                    spotlight.n(new DecelerateInterpolator(2f));
                    spotlight.s(new i_2[]{addTooltip, settingsTooltip});
                    spotlight.o(true);
                    spotlight.q(new c_2() {
                        @Override
                        public void a() {

                            // FirstTime is cleared only here, so a run that never reaches this
                            // callback shows the tour again on the next launch.
                            prefs.edit().putBoolean("FirstTime", false).apply();
                            try {
                                welcomeDialog.show();
                                welcomeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                welcomeDialog.findViewById(R.id.add_first).setOnClickListener(v -> {
                                    welcomeDialog.dismiss();
                                    fragment.pickMedia();
                                });
                                welcomeDialog.findViewById(R.id.hide_dialog).setOnClickListener(v -> welcomeDialog.dismiss());
                                TextView textView = welcomeDialog.findViewById(R.id.welcomeText);
                                // An empty remote value or "hide" hides the welcome text; any
                                // other value is shown as is.
                                String welcome = FirebaseRemoteConfig.getInstance().getString("welcome_string");
                                if (welcome.isEmpty() || welcome.equals("hide")) {
                                    textView.setVisibility(View.GONE);
                                } else {
                                    textView.setVisibility(View.VISIBLE);
                                    textView.setText(welcome);
                                }
                            } catch (Exception e) {
                            }

                        }
                    });
                    spotlight.u();
                }
            }, 500);
        }
    }

    /**
     * Runs once: GoToGallery is cleared before the tooltips are built. Gallery() also clears it,
     * so opening the gallery tab first means this tour never appears.
     */
    public void showGalleryTour() {
        final boolean showTour = prefs.getBoolean("GoToGallery", true);
        if (!showTour) return;
        prefs.edit().putBoolean("GoToGallery", false).apply();
        i_2 galleryTooltip = showTooltip(findViewById(R.id.imgGallery), getString(R.string.id_797), getString(R.string.id_798));
        i_2 friendsTooltip = showTooltip(findViewById(R.id.imgFriends), getString(R.string.chat1), getString(R.string.chat2));

        j_2 spotlight = j_2.x(MainActivity.this);
        spotlight.o(true);
        spotlight.r(ContextCompat.getColor(MainActivity.this, R.color.background));
        spotlight.p(1000);
        spotlight.n(new DecelerateInterpolator(2f));
        spotlight.s(new i_2[]{galleryTooltip, friendsTooltip});
        spotlight.o(true);
        spotlight.u();

    }

    /**
     * Sets all three icons to their off image and, if a page is showing, flips out its underline.
     * Callers then switch the fragment and light the new tab. Any fragment that is neither
     * HomeFragment nor ChatFriendsFragment, GalleryFragment2 included, maps to the gallery line.
     */
    public void resetTabs() {
        homeIcon.setImageResource(R.drawable.main_off);
        galleryIcon.setImageResource(R.drawable.gallery_of);
        friendsIcon.setImageResource(R.drawable.friends_of);
        if (shownFragment != null) {
            YoYo.with(Techniques.FlipOutY).duration(1700).playOn(
                    (shownFragment instanceof HomeFragment) ? homeLine : (shownFragment instanceof ChatFriendsFragment ? friendsLine :
                            galleryLine)
            );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward results to the friends page while it is shown
        if (shownFragment == friendsFragment)
            friendsFragment.friendsAdapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back goes from GalleryFragment2 to the gallery page, from any other non-home page to
        // home, and exits only from home. The gallery step uses showFragment directly, so the tab
        // icons are left unchanged.
        if (shownFragment instanceof GalleryFragment2)
            showFragment(galleryFragment);
        else if (!(shownFragment instanceof HomeFragment)) {
            Home(null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Showing the page already in place is skipped, so repeated taps start no transaction.
     * shownFragment is updated before the commit, so checks made right after the call already see
     * the new page.
     */
    public void showFragment(Fragment fragment) {
        if (fragment == shownFragment)
            return;
        shownFragment = fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, fragment);
        transaction.commit();
    }

    /**
     * page_index is saved before the early return, so tapping the current tab still records it.
     * resetTabs must run while shownFragment is still the old page, so that the old underline is
     * the one animated out; the same order holds in Friends and Gallery.
     */
    public void Home(View view) {
        prefs.edit().putInt("page_index", 1).apply();
        if (homeFragment == shownFragment)
            return;
        resetTabs();
        showFragment(homeFragment);
        homeIcon.setImageResource(getMainIcon());
        homeLine.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.Pulse).duration(2700).playOn(homeIcon);
        YoYo.with(Techniques.BounceInRight).duration(3700).playOn(homeLine);
    }

    /**
     * Same steps as Home, but with index 0, which onCreate maps back to this tab.
     */
    public void Friends(View view) {
        prefs.edit().putInt("page_index", 0).apply();
        if (friendsFragment == shownFragment)
            return;
        resetTabs();

        showFragment(friendsFragment);
        friendsIcon.setImageResource(getFriendsOnIcon());
        friendsLine.setVisibility(View.VISIBLE);

        YoYo.with(Techniques.Pulse).duration(2700).playOn(friendsIcon);
        YoYo.with(Techniques.BounceInRight).duration(3700).playOn(friendsLine);
    }

    public void Gallery(View view) {
        // Opening the gallery also clears GoToGallery, which stops showGalleryTour from running
        // later.
        prefs.edit().putBoolean("GoToGallery", false).apply();
        prefs.edit().putInt("page_index", 2).apply();

        if (galleryFragment == shownFragment) {
            return;
        }
        resetTabs();
        showFragment(galleryFragment);
        galleryIcon.setImageResource(getGalleryIcon());

        galleryLine.setVisibility(View.VISIBLE);

        YoYo.with(Techniques.Pulse).duration(2700).playOn(galleryIcon);
        YoYo.with(Techniques.BounceInRight).duration(3700).playOn(galleryLine);
    }

    @Override
    public void notifyLogout() {
        super.notifyLogout();
        userSession.registerDefault(this, new ShareManager.VipStatusListener() {
            @Override
            public void onVipStatus(boolean isVip) {
                // Each report from the session overwrites the VIP preference.
                prefs.edit().putBoolean("VIP", isVip).apply();
            }
        });
    }

    /**
     * Photos tour, shown once through the PhotosSpot flag, with tooltips on the add and select
     * views. When a view is given, a third tooltip from buildTooltip is added, with half the
     * view's width as an argument; for a view 300 px wide that value is 150.
     */
    public void loadPhotosSpot(@Nullable View selectView) {
        final boolean showTour = prefs.getBoolean("PhotosSpot", true);
        if (!showTour) return;
        prefs.edit().putBoolean("PhotosSpot", false).apply();
        i_2 addTooltip = showTooltip(findViewById(R.id.add), getString(R.string.id_787), getString(R.string.id_788));
        i_2 selectTooltip = showTooltip(findViewById(R.id.select), getString(R.string.id_785), getString(R.string.id_786));

        j_2 spotlight = j_2.x(MainActivity.this);
        spotlight.o(true);
        spotlight.r(ContextCompat.getColor(MainActivity.this, R.color.background));
        spotlight.p(1000);
        spotlight.n(new DecelerateInterpolator(2f));
        spotlight.o(true);
        spotlight.q(new c_2() {

            @Override
            public void a() {

            }
        });
        if (selectView != null) {
            spotlight.s(new i_2[]{addTooltip, selectTooltip, buildTooltip(selectView, getString(R.string.id_789), getString(R.string.id_790), selectView.getWidth() / 2, -1)});
        } else
            spotlight.s(new i_2[]{addTooltip, selectTooltip});
        spotlight.u();

    }

    /**
     * Same pattern as loadPhotosSpot, guarded by GallerySpot. It calls showStudioDialog before the
     * flag is written, and its tooltips target add and manage.
     */
    public void loadGallerySpot(@Nullable View selectView) {
        final boolean showTour = prefs.getBoolean("GallerySpot", true);
        if (!showTour) return;
        showStudioDialog();
        prefs.edit().putBoolean("GallerySpot", false).apply();
        i_2 addTooltip = showTooltip(findViewById(R.id.add), getString(R.string.id_791), getString(R.string.id_792));
        i_2 manageTooltip = showTooltip(findViewById(R.id.manage), getString(R.string.id_793), getString(R.string.id_794));

        j_2 spotlight = j_2.x(MainActivity.this);
        spotlight.o(true);
        spotlight.r(ContextCompat.getColor(MainActivity.this, R.color.background));
        spotlight.p(1000);
        spotlight.n(new DecelerateInterpolator(2f));
        spotlight.o(true);
        spotlight.q(new c_2() {

            @Override
            public void a() {

            }
        });
        if (selectView != null) {
            spotlight.s(new i_2[]{addTooltip, manageTooltip, buildTooltip(selectView, getString(R.string.id_795), getString(R.string.id_796), selectView.getWidth() / 2, -1)});
        } else
            spotlight.s(new i_2[]{addTooltip, manageTooltip});
        spotlight.u();

    }

    /**
     * Friends tour, shown once through FriendsSpot. Its targets are looked up inside the given
     * view rather than the activity layout, so that view must contain friendRequests and
     * editMyProfile.
     */
    public void loadFriendsSpot(View view) {
        final boolean showTour = prefs.getBoolean("FriendsSpot", true);
        if (!showTour) return;
        prefs.edit().putBoolean("FriendsSpot", false).apply();
        i_2 requestsTooltip = showTooltip(view.findViewById(R.id.friendRequests), getString(R.string.id_812), getString(R.string.id_813));
        i_2 profileTooltip = showTooltip(view.findViewById(R.id.editMyProfile), getString(R.string.s16), getString(R.string.id_814));

        j_2 spotlight = j_2.x(MainActivity.this);
        spotlight.o(true);
        spotlight.r(ContextCompat.getColor(MainActivity.this, R.color.background));
        spotlight.p(1000);
        spotlight.n(new DecelerateInterpolator(2f));
        spotlight.o(true);
        spotlight.q(new c_2() {

            @Override
            public void a() {

            }
        });
        spotlight.s(new i_2[]{requestsTooltip, profileTooltip});
        spotlight.u();

    }
}
