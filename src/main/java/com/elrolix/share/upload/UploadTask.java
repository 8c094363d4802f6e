/*
 * Uploads one local file to an S3 bucket through the AWS transfer utility and then, when an album
 * is given, registers it with the app's API. start() first decodes the file with Glide into a
 * small preview bitmap and saves it as a cache file (tempFile). A video task then uploads the main
 * file followed by the preview, while an image task uploads only the preview. Each completed
 * transfer chains into the next step (uploadVideo, then uploadImage, then registerUpload), and a
 * successful registration reaches reportProgress with 100, which deletes both files and calls
 * onFinished. The callbacks share the cancelled and finished flags with cancel(), which stops the
 * chain and the pending API call.
 */
package com.elrolix.share.upload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elrolix.share.R;
import com.elrolix.share.api.ApiFactory;
import com.elrolix.share.api.ApiService;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.libs.GlideHelper;
import com.elrolix.share.libs.GlideRequest;
import com.elrolix.share.libs.ShareManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.toast.compat.ToastHelper;

public class UploadTask {
    /**
     * Preview bitmap written by saveBitmap in start(); it is the file uploadImage sends, and it is
     * deleted on error or at final progress.
     */
    public File tempFile;
    ShareManager manager;
    Context context;
    public File mainFile;
    boolean video;
    UploadListener listener;
    /**
     * Message returned by a successful registration call; it is logged with the upload_done event
     * and stays empty until then.
     */
    public String resultKey = "";
    /**
     * Object keys of the uploaded video and picture, set in registerUpload and handed to
     * onFinished by reportProgress.
     */
    String linkedVideo = "";
    String linkedPicture = "";
    String albumId;
    boolean hasAlbum;
    Call<ResponseBody> imageCall;
    Call<ResponseBody> linkCall;
    /**
     * Read once in the constructor, before any step can delete mainFile; File.length gives 0 for a
     * missing file, such as the "empty" path used when path is null.
     */
    long fileSize = 0;
    /**
     * Set by cancel(); transfer callbacks check it so that a completed transfer starts no further
     * step, and errors report a null message instead of text.
     */
    boolean cancelled = false;
    /**
     * cancel() acts only while this is false; it is set true when a transfer fails or the
     * registration call returns, and reset just before that call is enqueued.
     */
    boolean finished = false;

    /**
     * The fileName argument is not read; the registered name comes from mainFile. The closing
     * reportProgress with 0 only sends a first onProgress, since the cleanup branch needs 100.
     */
    public UploadTask(Context context, String fileName, String path, boolean video, String albumId, UploadListener listener) {
        this.manager = new ShareManager(context);
        this.context = context;
        this.mainFile = new File(path == null ? "empty" : path);
        fileSize = mainFile.length();
        this.video = video;
        this.albumId = albumId;
        this.listener = listener;
        manager.getUserId();
        hasAlbum = !(albumId == null);
        reportProgress(video, 0);
    }

    /**
     * Final step after the preview upload. Without an album it hands the keys straight to
     * onFinished; with one it posts the file size, the Base64 file name and both keys to the API,
     * and only a success response leads to reportProgress(false, 100) and so to cleanup and
     * onFinished.
     */
    private void registerUpload(String videoId, String pictureId) {
        linkedVideo = videoId;
        linkedPicture = pictureId;
        if (!hasAlbum) {
            listener.onFinished(pictureId, videoId);
            return;
        }
        // Kept as the name if encoding the real file name throws.
        String name = "SGlkZGVuIEZpbGUucG5n";
        try {
            name = Base64.encodeToString(mainFile.getName().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (Exception e) {

        }
        ApiService api = ApiFactory.getApi();
        linkCall = api.upload(manager.deviceParam(),
                ShareManager.pairParam("file_size", fileSize + ""),
                ShareManager.pairParam("filename", name),
                ShareManager.pairParam("linked_picture", pictureId),
                ShareManager.pairParam("video", ""),
                ShareManager.pairParam("linked_video", videoId),
                ShareManager.pairParam("album_id", albumId),
                ShareManager.pairParam("aws", "1"));
        finished = false;
        linkCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                finished = true;
                // A cancelled call reports null so the listener can tell it apart from a failure
                // message.
                listener.onError(cancelled ? null : context.getString(R.string.n113));
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                finished = true;
                try {
                    ShareManager.ApiResult result = ShareManager.parseResponse(response);
                    if (result.success) {
                        resultKey = result.message;
                        reportProgress(false, 100);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("error", result.message);
                        manager.logEventWithDevice("upload_stopped", bundle);
                        listener.onError(context.getString(R.string.n8));
                    }
                } catch (Exception e) {

                }
                // Sent after every response, successful or not, so the gallery for this album can
                // refresh.
                context.sendBroadcast(new Intent("InAppNotify").putExtra("activity", "UpdateGallery")
                        .putExtra("album", albumId));
            }
        });
    }

    /**
     * Sends the main file under a key made of the current millisecond count plus .mp4; on
     * completion it starts the preview upload with that key so registration can link both.
     */
    private void uploadVideo(File file) {
        String videoId = System.currentTimeMillis() + ".mp4";
        TransferUtility transferUtility = manager.createTransferUtility();
        String videoBucket = "safe-share";
        TransferObserver observer = transferUtility.upload(videoBucket, videoId, file);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState transferState) {
                if (transferState == TransferState.IN_PROGRESS) {
                    // Reports 1% as soon as the transfer runs, so progress shows before byte
                    // counts arrive.
                    reportProgress(true, 1);
                }
                if (transferState == TransferState.COMPLETED && !cancelled) {
                    uploadImage(videoId);
                    // For a video task this 100 has initialVideo true, so reportProgress only
                    // forwards it and skips cleanup; the finish comes later from the preview step.
                    reportProgress(true, 100);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Example: 512 of 2048 bytes gives 0.25 * 100 = 25.
                int progress = Math.round((float) bytesCurrent / bytesTotal * 100f);
                reportProgress(true, progress);
            }

            @Override
            public void onError(int id, Exception e) {
                // Both files are deleted and their paths logged; the listener gets text only when
                // the user did not cancel.
                finished = true;
                Bundle bundle = new Bundle();
                if (tempFile != null) {
                    bundle.putString("tempFile", tempFile.getAbsolutePath());
                    tempFile.delete();
                }
                if (mainFile != null) {
                    bundle.putString("mainFile", mainFile.getAbsolutePath());
                    mainFile.delete();
                }
                if (!cancelled) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    manager.logEventWithDevice("upload_stopped", bundle);
                    listener.onError(context.getString(R.string.n113));
                } else {
                    listener.onError(null);
                }
            }
        });
    }

    /**
     * A progress of 100 ends the task unless it belongs to the video stage of a video task: with
     * video and initialVideo both true the test fails and only onProgress runs. For an image task
     * any 100 ends it. Ending means deleting both files, logging upload_done with resultKey and
     * calling onFinished, after which onProgress still receives the 100.
     */
    public void reportProgress(boolean initialVideo, int progress) {
        if (progress == 100 && (!video || !initialVideo)) {
            Bundle bundle = new Bundle();
            if (mainFile != null) {
                mainFile.delete();
            }
            if (tempFile != null) {
                tempFile.delete();
            }
            bundle.putString("key", resultKey);
            manager.logEventWithDevice("upload_done", bundle);
            listener.onFinished(linkedPicture, linkedVideo);
        }
        listener.onProgress(video, initialVideo, progress);
    }

    /**
     * Writes the bitmap as PNG to a new cache file and returns that file even if writing failed,
     * so the caller may get an empty or partial file.
     */
    File saveBitmap(Bitmap bitmap) {
        File out = ShareManager.uniqueCacheFile(context, System.currentTimeMillis() + ".png");
        FileOutputStream outStream = null;
        try {
            // Clears any file already at that path before creating it fresh.
            out.delete();
            out.createNewFile();
            outStream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
            outStream.close();
        } catch (IOException e) {
            Log.e("app", e.getMessage());
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return out;
    }

    /**
     * Must run after construction; it makes the preview that every later step uploads. Videos are
     * decoded at most 200x200 and images at most 2000x2000 before scaleBitmap reduces them with
     * 1000f.
     */
    public void start() {
        Bundle bundle = new Bundle();
        manager.logEventWithDevice("upload_started", bundle);
        GlideRequest<Bitmap> glide = GlideHelper.getRequests(context).asBitmap().load(mainFile);
        int width = video ? 200 : 2000;
        int height = !video ? 2000 : 200;
        RequestOptions options = new RequestOptions().fitCenter().centerInside();
        glide.apply(options.override(width, height)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Bitmap scaled = BaseActivity.scaleBitmap(resource, 1000f);
                // Falls back to the decoded bitmap when scaling returns nothing.
                if (scaled == null) {
                    scaled = resource;
                }
                tempFile = saveBitmap(scaled);
                if (video) {
                    try {
                        uploadVideo(mainFile);
                    } catch (Exception e) {
                        mainFile.delete();
                    }
                } else {
                    // An empty video key marks an image-only upload.
                    uploadImage("");
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                Bundle bundle = new Bundle();
                bundle.putString("file", mainFile.getAbsolutePath());
                manager.logEventWithDevice("unsupported_file", bundle);
                listener.onError(context.getString(R.string.n106));
            }
        });
    }

    /**
     * Uploads tempFile under a millisecond-based .jpg key; on completion it registers the upload
     * with this key and the given video key.
     */
    public void uploadImage(String videoId) {
        String imageId = System.currentTimeMillis() + ".jpg";
        TransferUtility transferUtility = manager.createTransferUtility();
        String imageBucket = "safe-share";
        TransferObserver observer = transferUtility.upload(imageBucket, imageId, tempFile);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState transferState) {
                if (transferState == TransferState.COMPLETED && !cancelled) {
                    registerUpload(videoId, imageId);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                int progress = Math.round((float) bytesCurrent / bytesTotal * 100f);
                // A 100 here would end the task early through reportProgress, so completion is
                // left to registerUpload instead.
                if (progress != 100) {
                    reportProgress(false, progress);
                }
            }

            @Override
            public void onError(int id, Exception e) {
                finished = true;
                Bundle bundle = new Bundle();
                if (tempFile != null) {
                    bundle.putString("tempFile", tempFile.getAbsolutePath());
                    tempFile.delete();
                }
                if (mainFile != null) {
                    bundle.putString("mainFile", mainFile.getAbsolutePath());
                    mainFile.delete();
                }
                if (!cancelled) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    manager.logEventWithDevice("upload_stopped", bundle);
                    listener.onError(context.getString(R.string.n113));
                } else {
                    listener.onError(null);
                }
            }
        });
    }

    /**
     * Does nothing once finished is set. Running transfers are not stopped here; their callbacks
     * see cancelled and end the chain when they complete.
     */
    public void cancel() {
        try {
            if (!finished) {
                cancelled = true;
                if (imageCall != null) {
                    imageCall.cancel();
                }
                if (linkCall != null) {
                    linkCall.cancel();
                }
                ToastHelper.makeText(context, R.string.n114, Toast.LENGTH_SHORT).show();
                manager.logEvent("cancel_image");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onProgress carries the task's video flag and whether the figure belongs to the video stage;
     * onError gets null after a cancel.
     */
    public interface UploadListener {
        void onProgress(boolean video, boolean initialVideo, int progress);

        void onFinished(String pictureId, String videoId);

        void onError(String message);
    }
}
