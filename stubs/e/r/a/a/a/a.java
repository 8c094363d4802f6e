// Stand-in for FingerprintIdentify (com.wei.android.lib:fingerprintidentify), under the shrunk
// names its callers use: e.r.a.a.a.a is FingerprintIdentify. There is no fingerprint sensor here:
// b() = init does nothing, c() = isFingerprintEnable is false, d(maxTimes, listener) =
// startIdentify never calls the listener, a() = cancelIdentify does nothing.
package e.r.a.a.a;

import android.content.Context;

import e.r.a.a.a.c.a.e_2;

public class a {
    public a(Context context) {
    }

    /** init */
    public void b() {
    }

    /** isFingerprintEnable */
    public boolean c() {
        return false;
    }

    /** startIdentify */
    public void d(int maxAvailableTimes, e_2 listener) {
    }

    /** cancelIdentify */
    public void a() {
    }
}
