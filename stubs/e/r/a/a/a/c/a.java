// Stand-in for FingerprintIdentify (com.wei.android.lib:fingerprintidentify), under the shrunk
// names its callers use: e.r.a.a.a.c.a is base.BaseFingerprint, e_2 its IdentifyListener. The
// callers implement only X() under a shrunk name (one of its no-argument callbacks); the
// stand-in never calls the listener, as there is no sensor.
package e.r.a.a.a.c;

public class a {
    public interface e_2 {
        void X();
    }
}
