package com.elrolix.share.upload;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.elrolix.share.libs.ShareManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Uploads the files waiting in cacheDir/.upload_tasks/<album>/ (see ShareManager.copyToUploadDir)
 * one at a time, each into the album named by its folder. A finished file is deleted, and
 * UploadTask then sends "UpdateGallery" for its album. A failed file stays for the next start and
 * is not tried again in this run. The service stops itself when no untried file is left.
 */
public class HideTask extends Service {
    ShareManager manager;
    ArrayList<String> tried = new ArrayList<>();
    boolean running = false;

    @Override
    public void onCreate() {
        super.onCreate();
        manager = new ShareManager(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while a file is uploading changes nothing: the list is read again after each
        // file, so newly queued files are picked up.
        if (!running) {
            uploadNext();
        }
        return START_NOT_STICKY;
    }

    void uploadNext() {
        for (String path : manager.listUploads()) {
            if (tried.contains(path)) {
                continue;
            }
            tried.add(path);
            running = true;
            File file = new File(path);
            String album = file.getParentFile().getName();
            boolean video = !manager.isImageUri(Uri.fromFile(file));
            new UploadTask(this, file.getName(), path, video, album, new UploadTask.UploadListener() {
                @Override
                public void onProgress(boolean video, boolean initialVideo, int progress) {

                }

                @Override
                public void onFinished(String pictureId, String videoId) {
                    file.delete();
                    uploadNext();
                }

                @Override
                public void onError(String message) {
                    sendBroadcast(new Intent("InAppNotify").putExtra("activity", "UpdateGallery")
                            .putExtra("album", album));
                    uploadNext();
                }
            }).start();
            return;
        }
        running = false;
        stopSelf();
    }
}
