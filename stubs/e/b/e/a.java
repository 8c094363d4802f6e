// Stand-in for PRDownloader (com.mindorks.android:prdownloader), under the shrunk names its
// callers use: e.b.e.a is com.downloader.Error, handed to onError. The callers read nothing from it.
package e.b.e;

public class a {
}
