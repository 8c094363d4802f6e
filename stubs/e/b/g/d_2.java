// Stand-in for PRDownloader (com.mindorks.android:prdownloader), under the shrunk names its
// callers use: e.b.g.d_2 is com.downloader.OnDownloadListener. b() = onDownloadComplete,
// a(error) = onError.
package e.b.g;

public interface d_2 {
    void b();

    void a(e.b.e.a error);
}
