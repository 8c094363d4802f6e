/*
 * Lets subclass activities run code only once a set of runtime permissions is held. Each request
 * stores its callback in a map under a fresh request code, checks every permission, and then
 * either calls back at once or asks the system, going through a Snackbar first when a rationale is
 * due. The system's answer arrives in onRequestPermissionsResult, which finds the callback by that
 * code or, on refusal, offers a Snackbar that opens the app's settings. The map and the message
 * are set up in onCreate, so requests must come after it.
 */
package com.elrolix.share.libs;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.elrolix.share.R;

import java.util.HashMap;

public abstract class AppActivity extends AppCompatActivity {

    /**
     * Snackbar text, read from resources in onCreate and shared by the rationale and refusal
     * prompts.
     */
    String message;
    /**
     * Last code issued; it is raised before each runtime request, so the first request uses 1 and
     * each callback gets its own key.
     */
    int requestCode = 0;

    public interface PermissionCallback {
        void onGranted();
    }

    private HashMap<Integer, PermissionCallback> callbacks;

    public void requestPermission(final String permission, final PermissionCallback callback) {
        requestPermissions(new String[]{permission}, callback);
    }

    public void requestPermissions(final String[] permissions, final PermissionCallback callback) {
        // Runtime permissions only exist from API 23; older versions skip this block and call back
        // at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestCode++;
            callbacks.put(requestCode, callback);
            // Sum of check results is non-zero as soon as any permission is missing
            int granted = 0;
            // Once any permission wants a rationale, denied stays true for the rest of the loop.
            boolean denied = false;
            for (String permission : permissions) {
                granted += ContextCompat.checkSelfPermission(this, permission);
                if (denied || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    denied = true;
                }
            }
            // For example, one granted result (0) and one missing result (-1) sum to -1, so the
            // callback waits for the system's answer.
            if (granted != 0) {
                if (denied) {
                    Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE)
                            .setAction("GRANT", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The request repeats only after the user taps GRANT, and its
                                    // result arrives in onRequestPermissionsResult.
                                    ActivityCompat.requestPermissions(AppActivity.this, permissions, requestCode);
                                }
                            }).show();
                } else {
                    ActivityCompat.requestPermissions(this, permissions, requestCode);
                }
                return;
            }
        }
        callback.onGranted();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbacks = new HashMap<Integer, PermissionCallback>();
        message = getString(R.string.permissions);
    }

    @Override
    public void onRequestPermissionsResult(int pRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(pRequestCode, permissions, grantResults);
        int granted = 0;
        for (int result : grantResults) {
            granted += result;
        }
        // An empty grantResults means the request was interrupted, so it takes the refusal branch.
        if (grantResults.length > 0 && granted == 0) {
            // A recreated activity, or a request made without a callback, has none for this code
            PermissionCallback callback = callbacks.get(pRequestCode);
            if (callback != null) callback.onGranted();
        } else {
            // Point the user to the app's system settings to enable the permissions
            Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE)
                .setAction("ENABLE", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent localIntent = new Intent();
                        // Opens this app's details screen in system settings, and the flags keep
                        // that screen out of history and recents.
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.parse("package:" + getPackageName()));
                        localIntent.addCategory("android.intent.category.DEFAULT");
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(localIntent);
                    }
                }).show();
        }
    }
}
