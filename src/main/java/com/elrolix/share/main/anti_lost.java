/*
 * Shows the device's restore key and active setting, and lets the user copy, change or apply a key
 * through server calls. requestKeyChange sends one setting with the device id; the reply fills
 * restoreKey and active and redraws the key text and switch. The setting is justLoad on open,
 * active from the switch, or restore_key from changeKey. The ready flag keeps the switch listener
 * quiet while the reply sets the switch. A dialog collects another key, and submitKey sends it
 * with a delete flag chosen by deleteAll or restoreAll.
 */
package com.elrolix.share.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.bitvale.switcher.SwitcherC;
import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.libs.ShareManager;

import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;

public class anti_lost extends BaseActivity {
    TextView restoreKeyView;
    TextView loadingView;
    /**
     * While false, switch changes are not sent to the server. It starts true so the user's first
     * toggle is sent.
     */
    boolean ready = true;
    /**
     * Last key from the server, null until the first successful reply. restore_key copies it and
     * submitKey compares against it.
     */
    String restoreKey;
    boolean active;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anti_lost);
        // Tinting and the switch on-color are applied only when night mode is off.
        if (!prefs.getBoolean("nightMode", false)) {
            setBackgroundTint(findViewById(R.id.frame1));
            ((SwitcherC) findViewById(R.id.activeBtn)).setOnColor(getPrimaryColor());
            tintDrawable(findViewById(R.id.s2));
        }
        restoreKeyView = findViewById(R.id.restore_key);
        loadingView = findViewById(R.id.loading);
        ((SwitcherC) findViewById(R.id.activeBtn)).setOnCheckedChangeListener(new Function1<Boolean, kotlin.Unit>() {
            @Override
            public kotlin.Unit invoke(Boolean checked) {
                if (ready)
                    requestKeyChange("active", checked ? "1" : "0");
                return null;
            }
        });

        // Sends justLoad=1 on open. The reply fills restoreKey, active and the views the same way
        // as any other change.
        requestKeyChange("justLoad", "1");
    }

    public void back(View view) {
        finish();
    }

    /**
     * Copies restoreKey to the clipboard under the label Safe-Share; before the first reply the
     * key is still null.
     */
    public void restore_key(View view) {
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Safe-Share", restoreKey);
        clipboard.setPrimaryClip(clip);
        f.a.a.e_2.k(this, R.string.n26, Toast.LENGTH_SHORT).show();
    }

    public void changeKey(View view) {
        requestKeyChange("restore_key", "1");
    }

    /**
     * Every setting goes through this one call, sending authHeader, the device id and one
     * key/value pair. On a network failure a message is shown and the screen stays open. An
     * unsuccessful result shows a message and closes the activity. A successful one is parsed as
     * JSON carrying restore_key and active.
     */
    public void requestKeyChange(String key, String value) {
        showLoading();
        apiService.antiLostSettings(authHeader, buildAuthHeader("DeviceId", userSession.getAndroidId()), buildAuthHeader(key, value)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                hideLoading();
                f.a.a.e_2.c(anti_lost.this, R.string.n8, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoading();
                //noinspection ConstantConditions
                try {
                    ShareManager.ApiResult result = ShareManager.parseResponse(response);
                    if (result.success) {
                        JSONObject json = new JSONObject(result.message);
                        restoreKey = json.getString("restore_key");
                        // active is true only for the exact string "1"; any other value hides the
                        // key and shows the n24 text.
                        active = json.getString("active").equals("1");
                        if (active) {
                            loadingView.setVisibility(View.GONE);
                            restoreKeyView.setVisibility(View.VISIBLE);
                            restoreKeyView.setText(String.format("%s\n%s", getString(R.string.n23), restoreKey));
                        } else {
                            loadingView.setVisibility(View.VISIBLE);
                            restoreKeyView.setVisibility(View.GONE);
                            loadingView.setText(R.string.n24);
                        }
                        // ready is cleared around the setChecked calls, so the listener, which
                        // tests ready, sends no new request while the switch takes the server's
                        // value.
                        ready = false;
                        ((SwitcherC) findViewById(R.id.activeBtn)).setChecked(false, false);
                        ((SwitcherC) findViewById(R.id.activeBtn)).setOnColor(getPrimaryColor());
                        ((SwitcherC) findViewById(R.id.activeBtn)).setChecked(active, false);
                        ready = true;
                    } else {
                        f.a.a.e_2.g(anti_lost.this, R.string.n8, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void deleteAll(View view) {
        showKeyDialog(true);
    }

    /**
     * Rejects an empty key, and a key equal to this device's restoreKey, before any network call.
     * Otherwise it sends the key with delete set to "1" or "0". The server's message text is shown
     * for both success and failure.
     */
    private void submitKey(EditText keyEditText, boolean deleteAll, DialogInterface dialog, int which) {
        String key = keyEditText.getText().toString();
        if (key.isEmpty()) {
            f.a.a.e_2.g(this, R.string.n30, Toast.LENGTH_SHORT).show();
        } else if (key.equals(restoreKey)) {
            f.a.a.e_2.g(this, R.string.n31, Toast.LENGTH_LONG).show();
        } else {
            showLoading();
            apiService.applyRestoreKey(authHeader, buildAuthHeader("key", key),
                    buildAuthHeader("delete", deleteAll ? "1" : "0")).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                    hideLoading();
                    f.a.a.e_2.c(anti_lost.this, R.string.n8, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                    ShareManager.ApiResult result = ShareManager.parseResponse(response);
                    if (result.success) {
                        f.a.a.e_2.m(anti_lost.this, result.message, Toast.LENGTH_LONG).show();
                    } else {
                        f.a.a.e_2.e(anti_lost.this, result.message, Toast.LENGTH_LONG).show();
                    }
                    hideLoading();
                }
            });
        }
    }

    /**
     * Builds the key dialog in code. The EditText sits inside a RelativeLayout so its
     * RelativeLayout margins of 20, 20 and 10 dp take effect. The positive label is n28 when
     * deleting all and n29 when restoring, and the negative button only closes the dialog.
     */
    public void showKeyDialog(boolean deleteAll) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(coloredText(getString(R.string.n27)));
        EditText keyInput = new EditText(this);
        keyInput.setHint("0000-0000-0000-0000");
        keyInput.setInputType(InputType.TYPE_CLASS_TEXT);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dpToPx(20);
        lp.rightMargin = dpToPx(20);
        lp.topMargin = dpToPx(10);
        keyInput.setTypeface(ResourcesCompat.getFont(this, R.font.font1));
        keyInput.setLayoutParams(lp);
        RelativeLayout container = new RelativeLayout(this);
        container.addView(keyInput);
        builder.setView(container);
        builder.setPositiveButton(getString(deleteAll ? R.string.n28 : R.string.n29), (dialog, which) -> submitKey(keyInput, deleteAll, dialog, which));
        builder.setNegativeButton(R.string.n16, null);
        builder.show();
    }


    /**
     * Opens the same dialog with deleteAll false, so the key is sent with delete set to "0".
     */
    public void restoreAll(View view) {
        showKeyDialog(false);
    }
}
