// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): FirebaseAuth, with no server.
// The signed-in user is kept in the application's SharedPreferences file "firebase_auth" (found
// through ActivityThread.currentApplication()), so it survives restarts as the real one does.
// signInAnonymously gives an anonymous user with a random id. signInWithCredential gives a user
// whose id is derived from the provider and the token's subject, and whose name and photo come
// from the token's claims when the token is a JWT (a Google id token: "sub", "name", "picture");
// an empty token fails. Tasks are play-services-tasks' own, already complete.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }

    public FirebaseUser getCurrentUser() {
        SharedPreferences prefs = prefs();
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            return null;
        }
        return new FirebaseUser(uid, prefs.getBoolean("anonymous", false),
                prefs.getString("name", null), prefs.getString("photo", null));
    }

    public Task<AuthResult> signInAnonymously() {
        return signIn(UUID.randomUUID().toString().replace("-", ""), true, null, null);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.token == null || credential.token.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("empty credential"));
        }
        JSONObject claims = claims(credential.token);
        String subject = claims.optString("sub", credential.token);
        String uid = UUID.nameUUIDFromBytes((credential.provider + ":" + subject)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        return signIn(uid, false, claims.optString("name", null), claims.optString("picture", null));
    }

    public void signOut() {
        prefs().edit().clear().apply();
    }

    private Task<AuthResult> signIn(String uid, boolean anonymous, String name, String photo) {
        prefs().edit().putString("uid", uid).putBoolean("anonymous", anonymous)
                .putString("name", name).putString("photo", photo).apply();
        return Tasks.forResult(new AuthResult() {
        });
    }

    /** The payload of a JWT, or an empty object for any other token. */
    private static JSONObject claims(String token) {
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                return new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
        return new JSONObject();
    }
}
