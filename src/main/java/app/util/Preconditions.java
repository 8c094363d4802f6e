/*
 * Static argument checks. A null argument raises IllegalArgumentException with the given message,
 * a false expression raises AssertionError, and a negative time raises IllegalArgumentException.
 */
package app.util;

public class Preconditions {
    public static void checkNotNull(Object arg,String error){
        if (arg==null)
            throw  new IllegalArgumentException(error);
    }
    public static void checkTrue(boolean expression){
        if (!expression)throw new AssertionError();
    }
    public static void checkNotNegative(long time) {
        if (time < 0) {
            throw new IllegalArgumentException("Time shouldn't be negative");
        }
    }
}
