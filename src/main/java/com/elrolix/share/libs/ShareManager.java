/*
 * Collects app-wide helpers for sharing links, registering the device with the backend, copying
 * picked content into cache files and probing connectivity. Most instance methods read from the
 * one private preferences file opened in the constructor, so a ShareManager must be built with a
 * live Context before they are called. registerDevice sends profile values from those preferences,
 * and its response writes back "id" and "VIP", which getStoredUserId and logEventWithDevice then
 * read. Content flows from a Uri through getFileName and localFileName to a cache or
 * upload-directory path, and copyUriToFile fills that path. Static helpers (form parts, response
 * parsing, file copies) need no instance state.
 */
package com.elrolix.share.libs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Spinner;
import android.widget.Toast;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.elrolix.share.R;
import com.elrolix.share.api.ApiFactory;
import com.elrolix.share.main.setPassword;
import com.elrolix.share.upload.UploadingActivity;

import e.g.a.a.a.n.e_2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareManager {
    /**
     * Used for cache and upload-directory paths, content resolution, system services and the
     * preferences file.
     */
    private Context context;
    /**
     * Private "data" file holding "pattern", "id", "VIP", "login_method" and the profile strings
     * sent at registration.
     */
    SharedPreferences preferences;
    FirebaseAnalytics analytics;
    AppEventsLogger eventLogger;

    /**
     * Opens preferences, analytics and the event logger in that order inside one try, so a failure
     * leaves every later field null without any error reaching the caller.
     */
    public ShareManager(Context context) {
        this.context = context;
        try {
             preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
             analytics=FirebaseAnalytics.getInstance(context);
             eventLogger= AppEventsLogger.newLogger(context);



        } catch (Exception ignored) {

        }
    }
    public boolean hasLockService()
    {
        return  e_2.c().b().h();
    }
    public boolean hasPattern()
    {
        // A missing key reads as "", so no stored pattern counts as false.
        return !preferences.getString("pattern", "").isEmpty();
    }
    public void logEvent(String key)
    {
        // Sends an empty bundle, which logEventWithDevice fills with the stored id before logging.
        logEventWithDevice(key,new Bundle());
    }
    /**
     * Mutates the caller's bundle by adding "device", then sends the same key and bundle to both
     * analytics backends; "device" here is the server id saved by registerDevice, or "" before it
     * has ever succeeded.
     */
    public void logEventWithDevice(String key, Bundle bundle)
    {
        bundle.putString("device", getStoredUserId());
        analytics.logEvent(key,bundle);
        eventLogger.logEvent(key,bundle);


    }
    /**
     * Removes the stored pattern first so hasPattern turns false, then calls the lock manager
     * object, passing the setPassword class.
     */
    public void clearPattern()
    {
        preferences.edit().remove("pattern").apply();
        e_2 lockManager = e_2.c();
        lockManager.b().d();
        lockManager.a(context, setPassword.class);
    }
    /**
     * Builds a plain text form-data part, the format every parameter sent by registerDevice uses.
     */
    public static MultipartBody.Part pairParam(String key,String value)
    {
        return MultipartBody.Part.createFormData(key,value);
    }
    public static MultipartBody.Part keyPart(String value)
    {
        return pairParam("key",value);
    }
    /**
     * With fromClipboard set, shows the system chooser for plain text at once; otherwise it builds
     * a hand-picked target list, logs the share and opens a chooser over that list.
     */
    public void shareText(BaseActivity activity,boolean fromClipboard,String link)
    {
        if (fromClipboard){
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT,link);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.n7)));
            return;
        }
        // The share path logs both "share" and the combined "share_and_copy" event, matching
        // copyToClipboard, which logs "copy" plus the same combined event.
        Bundle share_key=new Bundle();
        share_key.putString("key",link);
        activity.logEvent("share",share_key);
        activity.logEvent("share_and_copy",share_key);
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Asks the package manager for every activity that accepts ACTION_SEND plain text; with no
        // handlers the method does nothing at all.
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            // Position in this list decides chooser order; the app's own package sits first, so
            // its targets sort ahead of all others.
            List<String> preferredPackages=new ArrayList<>();
            preferredPackages.add(activity.getPackageName());
            preferredPackages.add("com.facebook.orca");
            preferredPackages.add("whatsapp");
            preferredPackages.add("com.imo.android.imous");
            preferredPackages.add("com.snapchat.android");
            preferredPackages.add("org.telegram.messenger");
            preferredPackages.add("com.instagram.android");
            {
                // Own copy-link target, added before the loop so that, sharing index 0 and with
                // the stable sort keeping ties in insertion order, it stays first and later
                // becomes the chooser's main intent.
                Intent target = new Intent();
                target.setComponent(new ComponentName(activity.getPackageName(), activity.getPackageName() + ".libs.CopyLink"));
                target.putExtra("PackageName", activity.getPackageName());
                target.putExtra("key", link);
                target.setAction(Intent.ACTION_SEND);
                target.setType("text/plain");
                target.putExtra(Intent.EXTRA_TEXT, link);
                target.setPackage(activity.getPackageName());
                targetedShareIntents.add(target);
            }
            for (ResolveInfo info : resInfo) {
                String packageName = info.activityInfo.packageName;
                boolean ok=false;
                // Matching runs both ways with contains, so a short entry matches any package
                // containing it and a long entry matches any package it contains.
                for (String preferred:preferredPackages)
                    if (packageName.contains(preferred)||preferred.contains(packageName))
                        ok=true;
                if (ok) {
                    Intent target = new Intent();
                    target.setComponent(new ComponentName(packageName, info.activityInfo.name));
                    target.putExtra("PackageName", packageName);
                    target.setAction(Intent.ACTION_SEND);
                    target.setType("text/plain");
                    target.putExtra(Intent.EXTRA_TEXT, link);
                    target.setPackage(packageName);
                    targetedShareIntents.add(target);
                }
            }
            // Order targets by their position in the preferred package list
            Collections.sort(targetedShareIntents, new Comparator<Intent>() {
                @Override
                public int compare(Intent o1, Intent o2) {

                    // The "PackageName" extra set on every target is the sort key.
                    String pn1 = o1.getStringExtra("PackageName");
                    String pn2 = o2.getStringExtra("PackageName");
                    // Packages matching no entry keep index 0 and tie with the own-package
                    // targets; when several entries match, the loop keeps the last matching index.
                    // For example, a package matching the fifth entry (index 4) sorts ahead of one
                    // matching the sixth (index 5).
                    Integer index1=0,index2=0;
                    for (int i =0;i<preferredPackages.size();i++) {
                        String preferred = preferredPackages.get(i);
                         if (preferred.contains(pn1)||pn1.contains(preferred))
                            index1 = i; if (preferred.contains(pn2)||pn2.contains(preferred))
                            index2 = i;

                    }
                    // Collections.sort is stable, so equal indexes keep the order they were added
                    // in.
                    return index1.compareTo(index2);
                }
            });
            {
                // The "another app" target is added after sorting, so it always ends up last in
                // the list.
                Intent target = new Intent();
                target.setComponent(new ComponentName(activity.getPackageName(), activity.getPackageName() + ".libs.AnotherApp"));
                target.putExtra("PackageName", activity.getPackageName());
                target.putExtra("key", link);
                target.setAction(Intent.ACTION_SEND);
                target.setType("text/plain");
                target.putExtra(Intent.EXTRA_TEXT, link);
                target.setPackage(activity.getPackageName());
                targetedShareIntents.add(target);
            }


            // The list holds at least the two own-package targets here, so remove(0) has an
            // element; the first becomes the chooser's base intent and the rest are passed as
            // extra initial intents.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), activity.getString(R.string.n7));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            activity.startActivity(chooserIntent);
        }
    }
    /**
     * Passes an empty device id, which registerDevice replaces with the Android id.
     */
    public void registerDefault(BaseActivity activity,VipStatusListener listener)
    {
        registerDevice("",activity,listener);

    }
    /**
     * Fetches the messaging token first and runs the registration call from its completion
     * listener, so the request always waits for that lookup to finish.
     */
    public void registerDevice(final String DeviceId,final BaseActivity activity, final VipStatusListener listener) {

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // A failed token lookup still registers the device, just with an empty token.
                String token = "";
                if (task.isSuccessful()) {
                    token = task.getResult();
                }
                // UserCanLogout is "0" only when no activity is given; profile fields come from
                // preferences and default to "".
                ApiFactory.getApi().registerDevice(deviceParam(),
                        pairParam("DeviceId", DeviceId.isEmpty() ? getAndroidId() : DeviceId),
                        pairParam("UserCanLogout", (activity == null ? "0" : "1")),
                        pairParam("token", token),
                        pairParam("system", ""+1),
                        pairParam("login_method",preferences.getString("login_method","")),
                        pairParam("profileImage",preferences.getString("profileImage","")),
                        pairParam("email",preferences.getString("email","")),
                        pairParam("name",preferences.getString("name",""))).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        listener.onFailed();

                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only a reply whose "statue" is "success" is handled; any other reply
                        // calls neither listener method.
                        ApiResult result = parseResponse(response);
                        // The message field is itself a JSON object with "vip", "logout" and "id";
                        // a missing key throws JSONException, which is only printed and skips the
                        // listener.
                        if (result.success) {
                            try {
                                JSONObject object = new JSONObject(result.message);
                                Boolean vip = object.getBoolean("vip");
                                Boolean canDelete = object.getBoolean("logout");
                                String id=object.getString("id");
                                // Anonymous users get a display name built from the server id, so
                                // id 42 stores "User #42".
                                if (preferences.getString("login_method","").equals("anonymous"))
                                    preferences.edit().putString("name", "User #" + id).apply();
                                preferences.edit().putString("id", id).putBoolean("VIP", vip).apply();
                                // When the server reports "logout" true, the activity's logout
                                // runs before the listener hears the VIP status.
                                if (canDelete) {
                                    activity.logout();

                                }
                                listener.onVipStatus(vip);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

        });

    }

    /**
     * Compares each item's toString case-insensitively and returns the first match; no match also
     * returns 0, the same as a match at the first position.
     */
    public static int findSpinnerPosition(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Creates the hidden ".upload_tasks" folder under the cache directory on first use, so callers
     * can always list or write into it.
     */
    private File getUploadDir() {
        File folder = new File(context.getCacheDir() + File.separator + ".upload_tasks");
        if (!folder.exists())
            folder.mkdirs();
        return folder;
    }
    /**
     * True when either the lock-service check or a stored pattern is present.
     */
    public boolean hasAnyLock()
    {
        return hasLockService()||hasPattern();
    }
    /**
     * Errors are only printed. A failed copy is deleted, so the returned destination exists only
     * when the copy succeeded.
     */
    public static File copyUriToFile(Context context, Uri src, File dst) {
        // Creates missing parent folders, which copyToUploadDir relies on for its per-name
        // subfolder.
        dst.getParentFile().mkdirs();
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(context.getContentResolver().openInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(dst, false));
            // Copies in 1 KB chunks; FileOutputStream with append false truncates any existing
            // file at dst.
            byte buf[] = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dst.delete();
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Returns dst even after a failed copy, so callers test exists() on the result, as
        // startUpload does.
        return dst;
    }

    /**
     * Names the file by the current time in milliseconds plus "." and the extension, e.g.
     * extension "jpg" gives "<millis>.jpg"; the parent is the cache directory itself, so no
     * folders are created.
     */
    public static File copyUriToCacheFile(Context context, String extension, Uri src) {
        File file = new File(context.getCacheDir(), new Date().getTime() + "." + extension);
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(context.getContentResolver().openInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(file, false));
            byte buf[] = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The returned file may not exist if the copy failed, because the catch block deletes it.
        return file;
    }

    /**
     * Returns File("./") when there is no context or cache directory.
     */
    public static File uniqueCacheFile(Context context, String file) {
        if (context == null || context.getCacheDir() == null)
            return new File("./");
        File ret = new File(context.getCacheDir(), file);
        // Reuses the plain name by deleting any old file; only if that delete fails does it prefix
        // the millisecond time, e.g. "a.png" becomes "<millis>_a.png".
        if (ret.exists()) {
            if (!ret.delete())
                ret = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + file);
        }
        return ret;
    }

    /**
     * Copies the content into the cache first, then starts UploadingActivity with the local path,
     * so the upload screen never reads the original Uri.
     */
    public void startUpload(Uri uri, String id) {
        Intent intent = new Intent(context, UploadingActivity.class);
        // The "video" flag is simply the negation of isImageUri, so any content not judged an
        // image is sent as video.
        intent.putExtra("video", !isImageUri(uri));
        intent.putExtra("album_id", id);
        String fileName = localFileName(uri);
        File file = uniqueCacheFile(context, fileName);
        // On a failed copy the method shows a short message from R.string.n113 and returns without
        // starting the activity.
        if (!copyUriToFile(context, uri, file).exists()) {
            f.a.a.e_2.c(context, R.string.n113, Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra("path", file.getAbsolutePath());
        context.startActivity(intent);
    }

    /**
     * Stores the copy at uploadDir/name/fileName, grouping uploads by the given name as a
     * subfolder.
     */
    public void copyToUploadDir(String name, Uri uri) {
        String fileName = localFileName(uri);
        // copyUriToFile creates the per-name subfolder if it is missing.
        copyUriToFile(context, uri, new File(getUploadDir().getAbsolutePath() + File.separator + name, fileName));
        Log.e("e", listUploads().size() + "");
    }

    /**
     * getFileName may return a full path from the DATA column, so only the last segment is kept,
     * e.g. "/storage/x/clip.mp4" becomes "clip.mp4".
     */
    private String localFileName(Uri uri) {
        String name = new File(getFileName(uri)).getName();
        // Names that cannot serve as a file name fall back to a millisecond timestamp with "png"
        // or "mp4" chosen by isImageUri.
        if (name.isEmpty() || name.equals(".") || name.equals(".."))
            name = new Date().getTime() + "." + (isImageUri(uri) ? "png" : "mp4");
        return name;
    }

    public void copyToClipboard(BaseActivity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Safe-Share" is the clip's user-visible label; the text itself is the clip content.
        ClipData clip = ClipData.newPlainText("Safe-Share", text);
        clipboard.setPrimaryClip(clip);

        f.a.a.e_2.k(activity, R.string.n94, Toast.LENGTH_LONG).show();
        Bundle bundle=new Bundle();
        bundle.putString("key",text);
        activity.logEvent("copy",bundle);
        activity.logEvent("share_and_copy",bundle);

    }

    /**
     * Lists every file path under the upload folder, across all per-name subfolders.
     */
    public ArrayList<String> listUploads() {
        return listFilesRecursive(getUploadDir());
    }

    public ArrayList<String> listUploadsIn(String location)
    {
        return listFilesRecursive(new File(getUploadDir(), location));
    }

    /**
     * Walks depth-first; listFiles returns null for a non-directory or unreadable folder, which
     * yields an empty list instead of an error.
     */
    private ArrayList<String> listFilesRecursive(File location) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = location.listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isDirectory())
                    paths.addAll(listFilesRecursive(f));
                else {
                    // Skips ".nomedia" marker files and any entry that no longer exists by the
                    // time it is checked.
                    if (f.getAbsoluteFile().toString().endsWith(".nomedia")
                            || f.getPath() == null
                            || !new File(f.getPath()).exists())
                        continue;
                    paths.add(f.getAbsolutePath());
                }
            }
        return paths;
    }


    /**
     * Receives the VIP flag after a successful registration reply.
     */
    public interface VipStatusListener {
        void onVipStatus(boolean isVip);

        /**
         * Called only when the registration request itself fails; the empty default lets listeners
         * implement just onVipStatus.
         */
        default void onFailed() { }
    }

    /**
     * Reads the whole body once, then expects a JSON object whose "statue" field equals "success"
     * and whose "message" field carries the payload.
     */
    public static ApiResult parseResponse(Response<ResponseBody> response) {
        // Used when the body is null or unreadable; whether or not it parses, such a response ends
        // with success false.
        String data = "{\"statue\"=\"error\" , \"message\" = \"Null Body\" }";
        try {
            if (response.body() != null)
                data = new String(response.body().bytes());
        } catch (Exception ignored) {
        }

        try {
            JSONObject object = new JSONObject(data);
            // Any "statue" value other than exactly "success" counts as failure.
            Boolean success = object.getString("statue").equals("success");
            String message = object.getString("message");
            return new ApiResult(success, message);
        } catch (JSONException e) {
            // Non-JSON bodies, or ones missing either key, return failure with the raw body text
            // as the message.
            return new ApiResult(false, data);
        }
    }

    /**
     * Reads the per-device ANDROID_ID from secure settings; used as the fallback user and device
     * id.
     */
    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    /**
     * Returns "" when no signed-in user exists, so callers test isEmpty rather than null.
     */
    public String getFirebaseUserId() {

        if (FirebaseAuth.getInstance().getCurrentUser() == null)
            return "";

        FirebaseAuth.getInstance().getCurrentUser().getUid();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Content Uris ask the resolver; other Uris map their lowercased URL extension, and an unknown
     * extension leaves the result null.
     */
    public String getMimeType(ContentResolver resolver, Uri url) {
        String contentType = null;
        try {
            if (ContentResolver.SCHEME_CONTENT.equals(url.getScheme())) {
                contentType = resolver.getType(url);
            } else {
                // getFileExtensionFromUrl gives "" when the URL has no extension, which then maps
                // to a null type.
                String extension = MimeTypeMap.getFileExtensionFromUrl(url.toString()).toLowerCase();

                contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentType;
    }

    /**
     * Prefers the signed-in user's uid and falls back to the Android id, so the result is never
     * the empty string from getFirebaseUserId.
     */
    public String getUserId() {
        if (getFirebaseUserId().isEmpty())
            return getAndroidId();
        return getFirebaseUserId();

    }

    /**
     * Returns the server-assigned id saved by registerDevice, or "" before a successful
     * registration.
     */
    public String getStoredUserId() {
        return preferences.getString("id", "");

    }

    /**
     * Outcome of parseResponse; message holds the server's payload text on success and the reason
     * or raw body otherwise.
     */
    public static class ApiResult {
        public Boolean success;
        public String message;

        ApiResult(Boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    /**
     * Returns a display name for the Uri and never returns empty: file Uris use the last path
     * segment and content Uris try three columns in turn.
     */
    public String getFileName(Uri uri) {
        String result = "";
        try {
            String scheme = uri.getScheme();
            // A null scheme throws here, which the outer catch swallows, leading to the timestamp
            // fallback.
            if (scheme.equals("file")) {
                result = uri.getLastPathSegment();
            } else if (scheme.equals("content")) {
                // First attempt: the provider's display name, read from the first row only.
                String[] proj = {MediaStore.Images.Media.DISPLAY_NAME};
                Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null && cursor.getCount() != 0) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                    cursor.moveToFirst();
                    result = cursor.getString(columnIndex);
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Second attempt: the title column, tried only when no display name was found.
                if (TextUtils.isEmpty(result)) {
                    String[] proj2 = {MediaStore.Images.Media.TITLE};
                    Cursor cursor2 = context.getContentResolver().query(uri, proj2, null, null, null);
                    if (cursor2 != null && cursor2.getCount() != 0) {
                        int columnIndex = cursor2.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
                        cursor2.moveToFirst();
                        result = cursor2.getString(columnIndex);
                    }
                    if (cursor2 != null) {
                        cursor2.close();
                    }
                }
                // Third attempt: the data column, which can hold a full path, hence localFileName
                // strips directories from the result.
                if (TextUtils.isEmpty(result)) {
                    String[] proj3 = {MediaStore.Images.Media.DATA};
                    Cursor cursor3 = context.getContentResolver().query(uri, proj3, null, null, null);
                    if (cursor3 != null && cursor3.getCount() != 0) {
                        int columnIndex = cursor3.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor3.moveToFirst();
                        result = cursor3.getString(columnIndex);
                    }
                    if (cursor3 != null) {
                        cursor3.close();
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // Other schemes, failed queries and empty columns all end here with "<millis>.png" or
        // "<millis>.mp4", chosen by isImageUri.
        if (TextUtils.isEmpty(result))
            result = new Date().getTime() + "." + (isImageUri(uri) ? "png" : "mp4");
        return result;
    }

    /**
     * Sent as the "device" form field; it carries getUserId, not the stored server id used in
     * analytics events.
     */
    public MultipartBody.Part deviceParam() {
        return pairParam("device", getUserId());
    }

    /**
     * Requires a signed-in user and a stored login method other than "anonymous"; a missing
     * "login_method" key defaults to "anonymous", so it reads as logged out.
     */
    public boolean isLoggedIn() {
        return !getFirebaseUserId().isEmpty()&&!preferences.getString("login_method","anonymous").equals("anonymous");
    }
    /**
     * Builds a new S3 client and transfer utility on every call, with "safe-share" as the default
     * bucket.
     */
    public TransferUtility createTransferUtility() {
        // Sets a permit-all StrictMode policy on the calling thread, so no StrictMode check flags
        // the work that thread does afterwards.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        // Retries a failed request up to 4 times; both timeouts are zero, which Java socket APIs
        // read as no limit.
        ClientConfiguration clientConfig = new ClientConfiguration();
        clientConfig.setMaxErrorRetry(4);
        clientConfig.setConnectionTimeout(0);
        clientConfig.setSocketTimeout(0);

        // Credentials come from a caching Cognito identity provider bound to the US_EAST_2 region.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context,
                "us-east-2:YOUR_IDENTITY_POOL_ID", // Identity pool ID
                Regions.US_EAST_2 // Region
        );
        AmazonS3Client amazonS3Client = new AmazonS3Client(credentialsProvider, clientConfig);

        TransferUtility.Builder builder = TransferUtility.builder();
        builder.defaultBucket("safe-share");
        builder.context(context);
        builder.s3Client(amazonS3Client);
        return builder.build();
    }

    /**
     * Decides by MIME type when one is known, e.g. "image/jpeg" is true and "video/mp4" false.
     */
    public boolean isImageUri(Uri uri) {
        InputStream inputStream = null;
        ContentResolver contentResolver=context.getContentResolver();
        String mime=getMimeType(contentResolver,uri);
        if(mime!=null){
            return mime.startsWith("image/");
        }
        // Without a MIME type, probe the content by decoding only the image bounds
        try {
            // With inJustDecodeBounds set, only the header is decoded; a positive width and height
            // means an image, while a video fails to decode and leaves the sizes non-positive.
            inputStream = contentResolver.openInputStream(uri);
            if (inputStream != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);
                return options.outWidth > 0 && options.outHeight > 0;
            }
        } catch (Exception ignored) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // Reached when the stream is null or opening or decoding throws; such content is treated
        // as an image.
        return true;
    }

    /**
     * Returns Boolean rather than boolean, but every path yields a non-null value.
     */
    public Boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // On API 23 and later the active network counts only if it has a Wi-Fi, cellular,
            // Ethernet or Bluetooth transport.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = connectivityManager.getActiveNetwork();
                if (network == null)
                    return false;
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                return networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
            } else {
                // Older releases use the deprecated NetworkInfo connected flag instead.
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                return activeNetwork != null && activeNetwork.isConnected();
            }
        } catch (Exception ignored) {
        }
        // Any exception while querying, such as a missing service, reports the network as
        // available.
        return true;
    }
}
