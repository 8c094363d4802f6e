// Stand-in for the AWS Android SDK (com.amazonaws:aws-android-sdk-s3): TransferObserver. It runs
// one upload (an HTTP PUT, retried up to the client's maxErrorRetry times, with its timeouts) and
// reports to its listener on the main looper: IN_PROGRESS, progress as the bytes go out, then
// COMPLETED on a 2xx answer, or onError followed by FAILED.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

import com.amazonaws.ClientConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class TransferObserver {
    private final int id;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile TransferListener listener;

    TransferObserver(int id) {
        this.id = id;
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    void upload(String endpoint, String path, File file, ClientConfiguration config) {
        post(l -> l.onStateChanged(id, TransferState.IN_PROGRESS));
        for (int attempt = 0; ; attempt++) {
            try {
                // An empty endpoint makes every attempt fail in this stub, whereas the SDK's
                // client falls back to a default S3 endpoint.
                if (endpoint.isEmpty()) {
                    throw new IOException("system property s3.endpoint is not set");
                }
                // Sends the whole file as one unsigned PUT, unlike the SDK's TransferUtility,
                // which signs requests with the client's credentials and splits large files into a
                // multipart upload.
                put(new URL(endpoint + "/" + path), file, config);
                post(l -> l.onStateChanged(id, TransferState.COMPLETED));
                return;
            } catch (IOException e) {
                if (attempt >= config.getMaxErrorRetry()) {
                    post(l -> l.onError(id, e));
                    post(l -> l.onStateChanged(id, TransferState.FAILED));
                    return;
                }
            }
        }
    }

    private void put(URL url, File file, ClientConfiguration config) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            long total = file.length();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            connection.setConnectTimeout(config.getConnectionTimeout());
            connection.setReadTimeout(config.getSocketTimeout());
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", type != null ? type : "application/octet-stream");
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                long sent = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    sent += n;
                    long current = sent;
                    post(l -> l.onProgressChanged(id, current, total));
                }
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("PUT " + url + " answered HTTP " + code);
            }
        } finally {
            connection.disconnect();
        }
    }

    private interface Call {
        void on(TransferListener listener);
    }

    private void post(Call call) {
        main.post(() -> {
            TransferListener l = listener;
            if (l != null) {
                call.on(l);
            }
        });
    }
}
