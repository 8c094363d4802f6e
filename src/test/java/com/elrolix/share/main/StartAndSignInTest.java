/*
 * Tests app start-up and the get_started screen against the backend that Host.start() runs before
 * each test. It covers notification channels, night mode, remote config and the upload service at
 * launch, and the muted looping intro video. It also covers routing for a signed-in user, guest
 * registration with its success and failure, Google sign-in with a built id token, Facebook
 * sign-in as far as the app's callback, and the policy page. Helpers find and tap views by their
 * text, pop the next started activity, and poll with the main looper idled until asynchronous
 * network work has finished.
 */
package com.elrolix.share.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.elrolix.share.Host;
import com.elrolix.share.R;
import com.elrolix.share.upload.HideTask;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The start, its routing and the sign-in ways of get_started, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms each, about ten seconds. Each round idles the main looper so
        // callbacks posted from network threads can run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Fails the test if the condition never became true within the limit.
        assertTrue(done.getAsBoolean());
    }

    /** Clicks the view showing the given text, as a user taps it. */
    static void click(Activity activity, int text) {
        // Resolving the string resource means the tests match whatever text the build's resources
        // hold.
        clickText(activity.getWindow().getDecorView(), activity.getString(text));
    }

    static void clickText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Several views may show the same text, so only the first one with a click listener is
        // tapped. get() throws NoSuchElementException when none has a listener.
        assertTrue(views.stream().filter(View::hasOnClickListeners).findFirst().get().performClick());
        // Lets a dialog shown by the tap, or an activity it started, settle before the caller
        // checks.
        ShadowLooper.idleMainLooper();
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void appStartSetsUpChannelsLockConfigAndUploads() {
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The two channels are expected to exist at start with high and low importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("Calls").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_LOW, notifications.getNotificationChannel("SAFE_SHARE").getImportance());
        // Under the default day configuration, start-up selects night mode off.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertNotNull(e.g.a.a.a.n.e_2.c().b());
        // A non-empty welcome_string shows remote config values are available at start.
        assertFalse(FirebaseRemoteConfig.getInstance().getString("welcome_string").isEmpty());
        // Implicit intents have no component, so those are skipped before matching HideTask's
        // class name.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(i -> i.getComponent() != null && i.getComponent().getClassName().equals(HideTask.class.getName())));
    }

    @Test
    @Config(qualifiers = "night")
    public void appStartFollowsTheSystemNightMode() {
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).getBoolean("nightMode", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void theIntroVideoPlaysMutedAndLooping() throws Exception {
        get_started activity = Robolectric.buildActivity(get_started.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The player is read from the video view's private field through reflection.
        Field field = com.yqritc.scalablevideoview.ScalableVideoView.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer media = (MediaPlayer) field.get(activity.findViewById(R.id.video));
        ShadowMediaPlayer player = shadowOf(media);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(media.isLooping());
        // Zero volume on both channels means the intro is muted.
        assertEquals(0f, player.getLeftVolume(), 0f);
        assertEquals(0f, player.getRightVolume(), 0f);
    }

    @Test
    public void aSignedInUserIsRoutedToTheLockOrHome() {
        // An anonymous Firebase user counts as signed in, so get_started should route on instead
        // of showing its buttons.
        FirebaseAuth.getInstance().signInAnonymously();
        Activity home = Robolectric.buildActivity(get_started.class, new Intent().putExtra("key", "k1")).setup().get();
        assertEquals(MainActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());
        // The "key" extra of the starting intent is stored as manageKey.
        assertEquals("k1", home.getSharedPreferences("data", 0).getString("manageKey", ""));

        // apply() writes asynchronously but updates the in-memory preferences at once, so the next
        // get_started already sees the lock pattern and goes to login.
        home.getSharedPreferences("data", 0).edit().putString("pattern", "0124").apply();
        Activity locked = Robolectric.buildActivity(get_started.class).setup().get();
        assertEquals(login.class.getName(), started(locked));

        Activity fromSettings = Robolectric.buildActivity(get_started.class, new Intent().putExtra("from_settings", true)).setup().get();
        // With from_settings the screen stays open and hides Skip even though a user is signed in.
        assertFalse(fromSettings.isFinishing());
        assertEquals(View.GONE, fromSettings.findViewById(R.id.skip).getVisibility());
    }

    @Test
    public void continueAsGuestRegistersTheDeviceAndOpensHome() throws Exception {
        get_started activity = Robolectric.buildActivity(get_started.class).setup().get();
        click(activity, R.string.main_skip);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(), started(activity));
        String id = activity.prefs.getString("id", "");
        assertFalse(id.isEmpty());
        // The guest name is derived from the backend id, for example id 15 gives "User #15".
        assertEquals("User #" + id, activity.prefs.getString("name", ""));
        assertEquals("anonymous", activity.prefs.getString("login_method", ""));
        // The loading dialog must be dismissed once registration succeeds.
        assertFalse(activity.loadingDialog.isShowing());
    }

    @Test
    public void aFailedRegistrationTakesTheSpinnerDown() throws Exception {
        get_started activity = Robolectric.buildActivity(get_started.class).setup().get();
        // The port is kept so the backend can be restarted on the same address for later tests.
        int port = Host.backend.port();
        Host.backend.stop();
        try {
            click(activity, R.string.main_skip);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // With the backend down, registration fails and the spinner must still come down while
            // the screen stays open.
            await(() -> !activity.loadingDialog.isShowing());
            assertFalse(activity.isFinishing());
        } finally {
            // Restarted in finally so a failed assertion above does not leave later tests without
            // a backend.
            Host.backend = backend.BackendServer.start(port, "target/backend.p12", "changeit");
        }
    }

    /** A Google id token (a JWT) as Google's sign-in hands it back. */
    static String idToken(String json) {
        // JWT segments are base64url without padding or line breaks. The token is an
        // {"alg":"none"} header, the given claims as payload, and the literal "sig" as its
        // signature.
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), flags) + ".sig";
    }

    @Test
    public void googleSignInSavesTheProfileAndOpensHome() throws Exception {
        get_started activity = Robolectric.buildActivity(get_started.class).setup().get();
        click(activity, R.string.main_google);
        // The sign-in intent is taken so the result below can be delivered as the answer to that
        // request.
        Intent signIn = shadowOf(activity).getNextStartedActivity();

        // The host's part: Google's sign-in screen keeps the account and hands it back.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g1", idToken("{\"sub\":\"g1\",\"name\":\"Dana\",\"picture\":\"https://img.example/p/s96-c\"}"),
                "dana@mail.example", "Dana", null, null, Uri.parse("https://img.example/p/s96-c"), 0L, "g1", new java.util.HashSet<>());
        // The account is stored where Google's sign-in library keeps the signed-in account, as the
        // real sign-in screen would.
        Storage.getInstance(activity).saveDefaultGoogleSignInAccount(account, GoogleSignInOptions.DEFAULT_SIGN_IN);
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));

        await(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(), started(activity));
        assertEquals("google", activity.prefs.getString("login_method", ""));
        assertEquals("Dana", activity.prefs.getString("name", ""));
        assertEquals("dana@mail.example", activity.prefs.getString("email", ""));
        // The photo's size segment is expected to be rewritten from s96-c to s200-c.
        assertEquals("https://img.example/p/s200-c", activity.prefs.getString("profileImage", ""));
        assertFalse(activity.prefs.getString("id", "").isEmpty());

        // An account without a photo opens Home too.
        click(activity, R.string.main_google);
        signIn = shadowOf(activity).getNextStartedActivity();
        account = GoogleSignInAccount.zaa("g2", idToken("{\"sub\":\"g2\",\"name\":\"Eli\"}"),
                "eli@mail.example", "Eli", null, null, null, 0L, "g2", new java.util.HashSet<>());
        Storage.getInstance(activity).saveDefaultGoogleSignInAccount(account, GoogleSignInOptions.DEFAULT_SIGN_IN);
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it
        // to build MainActivity.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Home shows the name saved from the second account, which has no photo.
        assertEquals("Eli", ((android.widget.TextView) home.findViewById(R.id.name)).getText().toString());
    }

    /** Facebook sign-in up to the app's login callback. Its next step, the Graph /me request, cannot run
     *  on the JVM: the SDK sets chunked streaming on every connection, which the JDK's HttpURLConnection
     *  refuses for a GET (Android's allows it), so the flow stops there under Robolectric. */
    @Test
    public void facebookSignInHandsTheTokenToTheApp() {
        get_started activity = Robolectric.buildActivity(get_started.class).setup().get();
        click(activity, R.string.main_facebook);
        Intent login = shadowOf(activity).getNextStartedActivity();

        // The host's part: Facebook's login screen grants the token and hands the result back.
        com.facebook.login.LoginClient.Request request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The login request must ask for both the profile and the email permissions.
        assertTrue(request.getPermissions().containsAll(java.util.Arrays.asList("public_profile", "email")));
        // The token reuses the request's application id and permissions so the result matches the
        // request it answers.
        com.facebook.AccessToken token = new com.facebook.AccessToken("fb-token-1", request.getApplicationId(), "fb1",
                request.getPermissions(), null, null, com.facebook.AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", com.facebook.login.LoginClient.Result.createTokenResult(request, token)));
        ShadowLooper.idleMainLooper();
        // A current access token equal to the granted one shows the result passed through the SDK
        // to the app's login callback.
        assertEquals("fb-token-1", com.facebook.AccessToken.getCurrentAccessToken().getToken());
    }

    @Test
    public void openPolicyShowsThePolicyPage() {
        get_started activity = Robolectric.buildActivity(get_started.class).setup().get();
        click(activity, R.string.policy);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Policy.class.getName(), intent.getComponent().getClassName());
        Policy policy = Robolectric.buildActivity(Policy.class, intent).setup().get();
        // The policy page's WebView should have loaded the policy address, with the policy string
        // as the action bar title.
        assertEquals("https://policy.example/policy.html", shadowOf((android.webkit.WebView) policy.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals(policy.getString(R.string.policy), policy.getSupportActionBar().getTitle());
    }
}
