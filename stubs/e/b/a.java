// Stand-in for PRDownloader (com.mindorks.android:prdownloader), under the shrunk names its
// callers use: e.b.a is com.downloader.PRDownloader. a(url, dirPath, fileName) = download gives a
// request whose n() = build and M(listener) = start. start really downloads: an HTTP GET of the
// URL written to dirPath/fileName on a background thread, then onDownloadComplete (b) or onError
// (a) on the main looper. Its return value is the download id.
package e.b;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import e.b.g.d_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class a {
    private static final AtomicInteger ids = new AtomicInteger();

    /** download */
    public static Request a(String url, String dirPath, String fileName) {
        return new Request(url, dirPath, fileName);
    }

    /** DownloadRequestBuilder and DownloadRequest in one. */
    public static class Request {
        private final String url;
        private final String dirPath;
        private final String fileName;

        Request(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /** build */
        public Request n() {
            return this;
        }

        /** start */
        public int M(d_2 listener) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try {
                    download();
                    main.post(listener::b);
                } catch (IOException ex) {
                    Log.w("PRDownloader", "download of " + url + " failed", ex);
                    main.post(() -> listener.a(new e.b.e.a()));
                }
            }, "download-" + fileName).start();
            return ids.incrementAndGet();
        }

        private void download() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("GET " + url + " answered HTTP " + code);
                }
                File dir = new File(dirPath);
                dir.mkdirs();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
