// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): GoogleAuthProvider.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        // Keeps only one token, the ID token or else the access token; Firebase's credential keeps
        // both.
        return new AuthCredential("google.com", idToken != null ? idToken : accessToken);
    }
}
