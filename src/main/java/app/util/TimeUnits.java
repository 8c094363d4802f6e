/*
 * Accepts only the four uppercase letters H, M, S and L; lowercase letters return false.
 */
package app.util;

public class TimeUnits {

    public static boolean isTimeUnit(char timeUnit) {
        return timeUnit == 'H' ||
                timeUnit == 'M' ||
                timeUnit == 'S' ||
                timeUnit == 'L';
    }


}
