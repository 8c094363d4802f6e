// Stand-in for FingerprintIdentify (com.wei.android.lib:fingerprintidentify), under the shrunk
// names its callers use: e.r.a.a.a.c.a is base.BaseFingerprint, e_2 its IdentifyListener. The
// callers name only X() in shrunk form (onStartFailedByDeviceLocked); the other three callbacks,
// which no caller names, carry the library's names. The stand-in never calls the listener, as
// there is no sensor.
package e.r.a.a.a.c;

public class a {
    public interface e_2 {
        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed(boolean isDeviceLocked);

        void X();
    }
}
