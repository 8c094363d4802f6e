// Stand-in for LolliPin (com.github.omadahealth:lollipin), under the shrunk names its callers use:
// e.g.a.a.a.n.e_2 is LockManager. c() = getInstance, a(Context, Class) = enableAppLock,
// b() = getAppLock (null until enabled). As in the library, the lock screen is never started on
// its own here: it only locks activities built on its PinActivity, which the app has none of; the
// app starts its lock activity (the given class) itself.
package e.g.a.a.a.n;

import android.content.Context;

public class e_2 {
    private static e_2 instance;
    private a appLock;

    /** getInstance */
    public static synchronized e_2 c() {
        if (instance == null) {
            instance = new e_2();
        }
        return instance;
    }

    /** enableAppLock */
    public void a(Context context, Class<? extends b_2> activityClass) {
        appLock = new a(context);
    }

    /** getAppLock */
    public a b() {
        return appLock;
    }
}
