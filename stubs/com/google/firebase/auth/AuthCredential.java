// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): AuthCredential.
// Holds the provider id and the token the credential was made from; FirebaseAuth reads them.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
