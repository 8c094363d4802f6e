package com.elrolix.share.main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.share.Host;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.libs.ShareManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** What these tests share: waiting for the network, finding what the screen shows. */
final class Run {
    /** The host started, and a signed-in user who has seen the first-visit tours and dialogs. */
    static SharedPreferences toursSeen() throws Exception {
        Host.start();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
        prefs.edit().putBoolean("FirstTime", false).putBoolean("GoToGallery", false).putBoolean("GallerySpot", false)
                .putBoolean("FriendsSpot", false)
                // HomeFragment hands this to Picasso.load, which refuses an empty path
                .putString("profileImage", Host.backend.s3Prefix() + "me.jpg").commit();
        return prefs;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The message of a successful reply, through the app's own parser. */
    static String message(retrofit2.Call<okhttp3.ResponseBody> call) throws Exception {
        ShareManager.ApiResult result = ShareManager.parseResponse(call.execute());
        assertTrue(result.message, result.success);
        return result.message;
    }

    /** A link shared by this device through the app's upload call; gives its key. */
    static String share(BaseActivity activity) throws Exception {
        return message(activity.apiService.upload(activity.userSession.deviceParam(),
                ShareManager.pairParam("file_size", "10"), ShareManager.pairParam("filename", "cC5qcGc="),
                ShareManager.pairParam("linked_picture", "p.jpg"), ShareManager.pairParam("video", ""),
                ShareManager.pairParam("linked_video", ""), ShareManager.pairParam("album_id", "0"),
                ShareManager.pairParam("aws", "1")));
    }

    /** The view showing this text (or with it as content description), or null. */
    static View text(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** A list's row, laid out as on a large screen. */
    static View item(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
