// Stand-in for the Matisse library (shrunk names as the app calls it): size helpers for pictures.
package e.s.a.n.d;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;

import java.io.InputStream;

public class d_2 {
    /** Width and height of the picture at uri, read from its header; 0 by 0 when it can't be read. */
    public static Point a(ContentResolver resolver, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return new Point(0, 0);
        }
        return new Point(Math.max(0, options.outWidth), Math.max(0, options.outHeight));
    }

    /** Bytes in megabytes. */
    public static float d(long bytes) {
        return bytes / 1024f / 1024f;
    }
}
