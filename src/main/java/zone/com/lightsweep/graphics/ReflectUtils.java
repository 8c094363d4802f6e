/*
 * Validates a reflect angle and derives a fully transparent end color from a sweep color.
 */
package zone.com.lightsweep.graphics;

public class ReflectUtils {

    public static void checkReflectDegree(float reflectDegree) {
        if (reflectDegree >= 90.0F || reflectDegree < 0.0F) {
            throw new IllegalArgumentException("reflectDegree must be [0,90)!");
        }
    }

    /**
     * Clearing the alpha byte keeps the RGB channels, e.g. 0xFFFF8800 becomes 0x00FF8800.
     */
    public static int toTransparentColor(int sweepColor) {
        //@ 结束的颜色值是透明的。
        return sweepColor & 0x00FFFFFF;
    }
}
