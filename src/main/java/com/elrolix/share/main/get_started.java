/*
 * Gives the first-run sign-in screen, with Google, Facebook or guest (anonymous) sign-in through
 * Firebase Auth over a muted looping background video. Google results arrive through
 * onActivityResult. Facebook results arrive through the callback registered in initFacebookLogin,
 * which first fetches the profile with a Graph request. Every path stores its login details in
 * prefs through saveLoginAndProceed, registers the device, then leaves for login or MainActivity.
 * If a Firebase user already exists and the screen was not opened from settings, onCreate forwards
 * straight on without showing any of this.
 */
package com.elrolix.share.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.internal.ImageRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.libs.ShareManager;
import com.yqritc.scalablevideoview.ScalableVideoView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

public class get_started extends BaseActivity {
    /**
     * Request code for the Google sign-in intent, so onActivityResult can tell its result apart
     * from Facebook's.
     */
    int googleSignInRequestCode = 200;
    /**
     * Stays null until initFacebookLogin runs in onCreate, and facebook() does nothing while it is
     * null.
     */
    CallbackManager callbackManager;
    private GoogleSignInClient googleSignInClient;
    GoogleSignInOptions googleSignInOptions;
    FirebaseAuth firebaseAuth;
    /**
     * Filled by the Google or Facebook flow just before saveLoginAndProceed writes them to prefs.
     */
    String profileImageUrl = "";
    String email = "";
    /**
     * Uid of an anonymous user signed out just before a Google or Facebook sign-in, passed to
     * registerDevice; it stays empty when no guest was signed in.
     */
    String previousUserId = "";
    /**
     * Counts automatic Facebook retries after login errors; see onError.
     */
    int facebookRetryCount = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the Facebook CallbackManager first, which is how Facebook
        // login results reach the callback registered in initFacebookLogin.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == googleSignInRequestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the sign-in failed or was cancelled, which
                // lands in the catch below.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // The ID token is present because onCreate asks for it with requestIdToken;
                // Firebase needs it to build the Google credential.
                firebaseAuthWithGoogle(account.getIdToken());
            } catch (ApiException e) {
                f.a.a.e_2.i(get_started.this, "Google sign in failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void firebaseAuthWithGoogle(String idToken) {
        // A guest's uid is kept before signing out, so the device registration can refer to the
        // earlier anonymous account.
        if (firebaseAuth.getCurrentUser() != null && firebaseAuth.getCurrentUser().isAnonymous()) {
            previousUserId = firebaseAuth.getCurrentUser().getUid();
            firebaseAuth.signOut();
        }
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        // Passing the activity scopes the listener to it, so the listener is removed when the
        // activity stops.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, store the signed-in user's information
                            FirebaseUser user = firebaseAuth.getCurrentUser();
                            // An account without a photo gets a guest's value, which every avatar shows as its default picture
                            profileImageUrl = user != null && user.getPhotoUrl() != null ? user.getPhotoUrl().toString().replace("96", "200") : "anonymous";
                            // With no current user, nothing is saved and no message is shown.
                            if (user != null) {
                                email = "";
                                try {
                                    // The email comes from the last Google account on the device;
                                    // if the lookup throws, email stays empty.
                                    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
                                    if (account != null) {
                                        email = account.getEmail();
                                    }
                                } catch (Exception e) {
                                }
                                saveLoginAndProceed("google");
                            }
                        } else {
                            // If sign in fails, display a message to the user.
                            Snackbar.make(findViewById(android.R.id.content), "Authentication Failed.", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void firebaseAuthWithFacebook(String token) {
        if (firebaseAuth.getCurrentUser() != null && firebaseAuth.getCurrentUser().isAnonymous()) {
            previousUserId = firebaseAuth.getCurrentUser().getUid();
            firebaseAuth.signOut();
        }
        AuthCredential credential = FacebookAuthProvider.getCredential(token);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            saveLoginAndProceed("facebook");
                        } else {
                            Snackbar.make(findViewById(android.R.id.content), "Authentication Failed.", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Also called with null from onError to retry, so it must not use the view.
     */
    public void facebook(View v) {
        if (callbackManager == null)
            return;
        // Asks for email permission so the Graph request in onSuccess can return the email field.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    public void google(View v) {
        startActivityForResult(googleSignInClient.getSignInIntent(), googleSignInRequestCode);
    }

    /**
     * Writes login_method, profileImage, email and name to prefs before registering the device, so
     * the values are saved even if registration fails. Guests get fixed placeholder values instead
     * of account data.
     */
    public void saveLoginAndProceed(String loginMethod) {
        SharedPreferences.Editor editor;
        String userName;
        if (!loginMethod.equals("anonymous")) {
            editor = prefs.edit().putString("login_method", loginMethod)
                    .putString("profileImage", profileImageUrl)
                    .putString("email", email);
            // Callers run this only after a successful credential sign-in, so the current user is
            // expected to be set here.
            userName = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
        } else {
            editor = prefs.edit().putString("login_method", loginMethod)
                    .putString("profileImage", "anonymous")
                    .putString("email", "anonymous@guest-user.example");
            userName = "User #";
        }
        editor.putString("name", userName).apply();
        // The skip path has already shown the loading dialog, so it is shown only when not already
        // visible.
        if (!loadingDialog.isShowing()) {
            showLoading();
        }
        // onVipStatus proceeds whatever isVip is. onFailed only hides the loading dialog, which
        // leaves the user on this screen to try again.
        userSession.registerDevice(previousUserId, null, new ShareManager.VipStatusListener() {
            @Override
            public void onVipStatus(boolean isVip) {
                hideLoading();
                openMainActivity();
            }

            @Override
            public void onFailed() {
                hideLoading();
            }
        });
    }

    public void initFacebookLogin() {
        // Must run before facebook() can start a login; onCreate calls it once.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        System.out.println("onSuccess");
                        // The token is captured now, because the Graph callback below runs later
                        // and hands it to Firebase.
                        final String accessToken = loginResult.getAccessToken().getToken();
                        GraphRequest request = GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        // If the token was cleared or the profile did not load,
                                        // the flow stops here without a message.
                                        if (AccessToken.getCurrentAccessToken() != null && object != null) {
                                            // Builds a 500x500 profile picture URI from the
                                            // Facebook user id.
                                            profileImageUrl = ImageRequest.getProfilePictureUri(object.optString("id"), 500, 500).toString();
                                            email = object.optString("email");
                                            firebaseAuthWithFacebook(accessToken);
                                        }
                                    }
                                });
                        // The request runs in the background, and its callback continues the
                        // sign-in.
                        GraphRequest.executeBatchAsync(request);
                    }

                    @Override
                    public void onCancel() {
                        System.out.println("onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // The first two errors retry at once and raise the count to 1, then 2. The
                        // third error finds 2, resets the count and shows the failure message, so
                        // there are at most three attempts. Only this branch resets the counter.
                        if (facebookRetryCount == 2) {
                            facebookRetryCount = 0;
                            f.a.a.e_2.i(get_started.this, "عذرا حدث خطأ ما , جرب الدخول بجوجل", Toast.LENGTH_SHORT).show();
                        } else {
                            facebookRetryCount++;
                            facebook(null);
                        }
                    }
                });
    }

    public void openMainActivity() {
        finish();
        // Users with any lock go to the login unlock screen first.
        Intent intent = new Intent(get_started.this, userSession.hasAnyLock() ? login.class : MainActivity.class);
        // CLEAR_TOP closes any activities above an existing instance of the target in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty "key" extra is stored as manageKey before any early return, so it is kept
        // even when the screen forwards at once.
        if (getIntent().getExtras() != null) {
            String key = getIntent().getExtras().getString("key", "");
            if (!key.isEmpty())
                prefs.edit().putString("manageKey", key).apply();
        }
        boolean fromSettings = getIntent().getBooleanExtra("from_settings", false);
        // This local variable shadows the inherited userSession field and is used only for the
        // already-signed-in check below.
        ShareManager userSession = new ShareManager(this);
        // Opening from settings shows the screen even when signed in, so the user can sign in with
        // another account.
        if (!userSession.getFirebaseUserId().isEmpty() && !fromSettings) {
            startActivity(new Intent(this,
                    userSession.hasAnyLock() ? login.class : MainActivity.class)
                    .putExtra("show_unlock_first", "true".equals(getIntent().getStringExtra("show_unlock_first"))));
            finish();
            return;
        }
        setContentView(R.layout.get_started);
        final ScalableVideoView videoView = findViewById(R.id.video);
        try {
            //Sets video from Raw resource folder to VideoView.
            videoView.setRawData(R.raw.video);
            videoView.setVolume(0f, 0f); //In here you set the volume. (0,0) means mute.
            videoView.setLooping(true); //Set if you want VideoView to loop.
            // Playback can only start once the player is prepared. If loading the raw video throws
            // IOException, the screen works without the video.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                }
            });
        } catch (IOException ioe) {
        }
        firebaseAuth = FirebaseAuth.getInstance();
        // Configure Google SignIn Options
        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // Without the web client ID, the Google account would carry no ID token for Firebase;
        // requestEmail makes getEmail available.
        gsoBuilder.requestIdToken(getString(R.string.default_web_client_id));
        gsoBuilder.requestEmail();
        googleSignInOptions = gsoBuilder.build();
        //Get the Google Sign In Client
        googleSignInClient = GoogleSignIn.getClient(get_started.this, googleSignInOptions);
        // init Facebook callback
        initFacebookLogin();
        // Settings users are already signed in, so the guest option is hidden.
        if (fromSettings) {
            findViewById(R.id.skip).setVisibility(View.GONE);
        }
    }

    public void openPolicy(View view) {
        startActivity(new Intent(this, Policy.class));
    }

    public void skip(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.id_763);
        builder.setMessage(R.string.id_764);
        builder.setPositiveButton(R.string.id_765, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The loading dialog stays up through anonymous sign-in and device registration;
                // saveLoginAndProceed sees it showing and does not show it again.
                showLoading();
                FirebaseAuth.getInstance().signInAnonymously()
                        .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                            @Override
                            public void onSuccess(AuthResult authResult) {
                                // previousUserId keeps whatever value it already had, empty unless
                                // an earlier Google or Facebook attempt set it.
                                saveLoginAndProceed("anonymous");
                            }
                        }).addOnFailureListener(e -> {
                            // On failure the loading dialog is hidden and the user stays on the
                            // screen.
                            hideLoading();
                            Snackbar.make(findViewById(android.R.id.content), "Authentication Failed.", Snackbar.LENGTH_SHORT).show();
                        });
            }
        });
        // A null listener means the negative button only dismisses the dialog.
        builder.setNegativeButton(R.string.id_766, null);
        builder.show();
    }
}
