/*
 * Gives the unlock screen opened when the user has a lock. A pattern lock is checked against the
 * "pattern" value in prefs. A lock service instead opens setPassword at once, and its result
 * decides whether to open MainActivity, offer to delete all data, or show an error. The
 * fingerprint and mismatch callbacks inherited from BaseShareActivity are overridden here only to
 * show messages.
 */
package com.elrolix.share.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.elrolix.share.R;
import com.elrolix.share.libs.BaseShareActivity;
import com.elrolix.share.libs.ShareManager;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

public class login extends BaseShareActivity {
    PatternLockView patternLockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // If both checks are true, the lock-service block runs second, so its visibility wins and
        // the PIN screen opens immediately.
        if (userSession.hasPattern()) {
            findViewById(R.id.pattern_lock_view).setVisibility(View.VISIBLE);
            findViewById(R.id.retry_password).setVisibility(View.GONE);
        }
        if (userSession.hasLockService()) {
            findViewById(R.id.pattern_lock_view).setVisibility(View.GONE);
            findViewById(R.id.retry_password).setVisibility(View.VISIBLE);
            pass_login(null);
        }
        if (!fingerprintIdentify.c()) {
            findViewById(R.id.fingerprint).setVisibility(View.GONE);
        }
        patternLockView = findViewById(R.id.pattern_lock_view);
        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onCleared() {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                final String lockPattern = com.andrognito.patternlockview.utils.PatternLockUtils.patternToString(patternLockView, pattern);
                // The drawn pattern is turned into a string and compared with the stored one; a
                // match goes straight to MainActivity.
                if (prefs.getString("pattern", "").equals(lockPattern)) {
                    patternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                    navigateToMain();
                } else {
                    patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                }
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {

            }

            @Override
            public void onStarted() {

            }
        });
    }

    @Override
    public void onFingerprintFailed(boolean tooManyAttempts) {
        f.a.a.e_2.i(this, getString(R.string.onFailedFingerprint), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDeviceLocked() {
        super.onDeviceLocked();
        f.a.a.e_2.i(this, getString(R.string.onStartFailedByDeviceLocked), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onPatternMismatch(int availableTimes) {
        // The remaining attempt count is appended to the message, e.g. "... 3".
        f.a.a.e_2.e(this, getString(R.string.onNotMatch) + " " + availableTimes, Toast.LENGTH_LONG).show();
    }

    @Override
    public void navigateToMain() {
        // Finishing after the start keeps the unlock screen off the back stack.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from pass_login. RESULT_OK means the PIN was accepted. Code 5 is
        // set by setPassword's dialog callback and leads to the delete-all confirmation. Any other
        // result, including back, shows message id_778.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                navigateToMain();
            } else if (resultCode == 5) {
                removeAll(null);
            } else {
                f.a.a.e_2.g(login.this, R.string.id_778, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void pass_login(View view) {
        Intent intent = new Intent(this, setPassword.class);
        // Opens setPassword with type 4 and no "forgot" extra; setPassword treats that as true and
        // shows its k view.
        intent.putExtra("type", 4);
        startActivityForResult(intent, 1);
    }

    public void removeAll(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.n78);
        builder.setPositiveButton(R.string.n79, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The whole delete request is built before the loading dialog appears, and the
                // call runs asynchronously.
                Call<ResponseBody> call = apiService.deleteData(new ShareManager(login.this).deviceParam(), ShareManager.keyPart("all"));
                showLoading();
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // The loading dialog is hidden before parsing, so it goes away even
                            // when parseResponse throws; that exception is only printed.
                            hideLoading();
                            if (ShareManager.parseResponse(response).success) {
                                // Lock data is cleared only after the server reports success, and
                                // then the user goes to MainActivity.
                                userSession.clearPattern();
                                f.a.a.e_2.k(login.this, R.string.n80, Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(login.this, MainActivity.class));
                                finish();
                            } else {
                                f.a.a.e_2.c(login.this, R.string.n8, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure leaves the lock in place and shows the same error as
                        // an unsuccessful response.
                        hideLoading();
                        f.a.a.e_2.c(login.this, R.string.n8, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // The negative button just dismisses the dialog.
        builder.setNegativeButton(R.string.n16, null);
        builder.create().show();
    }
}
