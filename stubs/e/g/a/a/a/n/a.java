// Stand-in for LolliPin (com.github.omadahealth:lollipin), under the shrunk names its callers use:
// e.g.a.a.a.n.a is AppLock. It keeps the passcode (as a SHA-256 hash) in the SharedPreferences
// file "lollipin". h() = isPasscodeSet, d() = disableAndRemoveConfiguration; setPasscode and
// checkPasscode are used by the lock activity (b_2).
package e.g.a.a.a.n;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class a {
    private final SharedPreferences prefs;

    a(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("lollipin", Context.MODE_PRIVATE);
    }

    /** isPasscodeSet */
    public boolean h() {
        return prefs.contains("passcode");
    }

    /** disableAndRemoveConfiguration */
    public void d() {
        prefs.edit().clear().apply();
    }

    void setPasscode(String passcode) {
        prefs.edit().putString("passcode", hash(passcode)).apply();
    }

    boolean checkPasscode(String passcode) {
        return hash(passcode).equals(prefs.getString("passcode", null));
    }

    private static String hash(String passcode) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(passcode.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
