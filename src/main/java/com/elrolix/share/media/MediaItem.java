/*
 * Serializable record of one shared media item: its key, image URL, display name, optional linked
 * video, view count and hosting flag, or a local file while it uploads. The four constructors
 * cover four ways of creating an item, and the getters derive image, video and upload URLs from
 * the stored fields. The raw JSON is kept for later key lookups but is transient, so it does not
 * survive serialization. Sharing and copying hand the upload URL to ShareManager.
 */
package com.elrolix.share.media;

import android.widget.Toast;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.elrolix.share.R;
import com.elrolix.share.api.ApiFactory;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.libs.ShareManager;

import f.a.a.e_2;

import java.io.File;
import java.io.Serializable;

import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaItem implements Serializable {

    public String key;
    public File file;
    public boolean uploading = false;
    public String uiName;
    public String linkedVideo;
    public int views;
    private String url;
    private transient JSONObject json;
    boolean amazonHosted;

    public MediaItem(BaseActivity act, String imageKey) {
        this.key = imageKey;
        // Built from the non-upload base URL plus the key, with the user's id appended as a device
        // parameter.
        url = ApiFactory.baseUrl(false) + imageKey;
        url += "&device=" + act.userSession.getUserId();
    }

    public MediaItem(JSONObject json) {

        this.json = json;
        // Each field is read in its own try, so one missing key leaves only that field at its
        // default; a missing linked_video becomes an empty string rather than null.
        try {
            key = json.getString("key");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            url = json.getString("image");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            uiName = json.getString("ui_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            linkedVideo = json.getString("linked_video");
        } catch (JSONException e) {
            linkedVideo = "";
        }

        try {
            views = json.getInt("views");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            amazonHosted = json.getString("aws").equals("1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The item is always marked as Amazon-hosted.
     */
    public MediaItem(String key, String url, String linkedVideo) {
        this.key = key;
        this.url = url;
        this.linkedVideo = linkedVideo;
        this.amazonHosted = true;
    }

    /**
     * Uploading items get no key, so shareLink shows a short message instead of sharing them.
     */
    public MediaItem(File file) {
        this.uploading = true;
        this.file = file;
    }

    public void copyLink(BaseActivity act) {
        new ShareManager(act).copyToClipboard(act, getUploadUrl());
    }

    public MultipartBody.Part getKeyParam() {
        return ShareManager.pairParam("key", key);
    }

    public String getJsonString(String key) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    public String getUploadUrl() {
        return ApiFactory.baseUrl(true) + key;
    }

    public String getShortName() {
        // Keeps the last 12 characters, so a 20-character name returns characters 8 to 19.
        if (uiName.length() > 12) {
            return uiName.substring(uiName.length() - 12);
        } else {
            return uiName;
        }
    }

    public String getImageUrl(int size) {
        String value = "";
        // Size 0 returns the stored URL; for size 300, a hosted URL has its first fit-in replaced
        // by fit-in/300x300, and any other URL gets &size=300 appended.
        if (size == 0)
            return url;
        if (amazonHosted) {
            value = url.replaceFirst("fit-in", "fit-in/" + size + "x" + size);
        } else {
            value = url + "&size=" + size;
        }

        return value;
    }

    public String getLinkedVideoUrl() {
        // A value starting with http is used as is; any other value is appended to the amazon_s3
        // remote config string, with a scheme and a storage path added for items that are not
        // hosted.
        if (linkedVideo.startsWith("http"))
            return linkedVideo;
        else {
            if (amazonHosted)
                return (FirebaseRemoteConfig.getInstance().getString("amazon_s3") + linkedVideo);
            else
                return ("https://" + FirebaseRemoteConfig.getInstance().getString("amazon_s3") + "/storage/hidden/" + linkedVideo);
        }
    }

    public boolean getJsonBoolean(String key) {
        try {
            // Only the exact string 1 counts as true; a missing key gives false.
            return json.getString(key).equals("1");
        } catch (JSONException e) {
            return false;
        }
    }

    public void putJsonString(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void share(BaseActivity act) {
        shareLink(act, false);
    }

    public void shareLink(BaseActivity act, boolean chooserOnly) {
        if (key == null) {
            e_2.g(act, R.string.id_806, Toast.LENGTH_SHORT).show();
        } else {
            new ShareManager(act).shareText(act, chooserOnly, getUploadUrl());
        }
    }
}
