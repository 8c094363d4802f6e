/*
 * Pulls the backing Bitmap out of a drawable set as an image source rather than a background.
 */
package zone.com.lightsweep.graphics;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A drawable that is not a BitmapDrawable fails this cast, so only null reaches the check
        // below.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        if (bd == null) {
            throw new IllegalStateException("must  set src ,not  backgroud!");
        }
        return bd.getBitmap();

    }
}
