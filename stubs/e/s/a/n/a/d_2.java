// Stand-in for the Matisse library (shrunk names as the app calls it): one picked file as the filters see it.
package e.s.a.n.a;

import android.net.Uri;

public class d_2 {
    public final String mimeType;
    private final Uri uri;
    /** Size in bytes. */
    public final long k;

    public d_2(String mimeType, Uri uri, long size) {
        this.mimeType = mimeType;
        this.uri = uri;
        this.k = size;
    }

    public Uri a() {
        return uri;
    }
}
