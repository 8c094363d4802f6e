// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): AuthResult, the result type of
// the sign-in tasks. The app reads nothing from it.
package com.google.firebase.auth;

public interface AuthResult {
}
