// Stand-in for the Matisse library (shrunk names as the app calls it): the media types a picker offers.
package e.s.a;

import java.util.EnumSet;
import java.util.Set;

public enum b_2 {
    GIF("image/gif"),
    IMAGE("image/*"),
    VIDEO("video/*");

    final String mimeType;

    b_2(String mimeType) {
        this.mimeType = mimeType;
    }

    public static Set<b_2> ofAll() {
        return EnumSet.allOf(b_2.class);
    }

    /** Whether a file of the given MIME type is of this type. */
    public boolean matches(String type) {
        if (type == null) return false;
        return mimeType.endsWith("/*")
                ? type.startsWith(mimeType.substring(0, mimeType.length() - 1))
                : mimeType.equalsIgnoreCase(type);
    }
}
