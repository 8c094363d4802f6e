/*
 * Shows the settings screen for one shared media item. onCreate reads the key extra and fetches
 * the item through apiService. A successful response builds a MediaItem that fills the image,
 * name, view count and option checkboxes. Each control writes its change back through
 * setMediaField under the JSON key it edits. The menu toggles the enabled flag through
 * updateMediaSetting. imageInfo is null until the fetch succeeds, and a failed or unparsable
 * response closes the activity.
 */
package com.elrolix.share.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.hangox.polygon.PolygonImageView;
import com.rey.material.widget.CheckBox;
import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.libs.ShareManager;
import com.elrolix.share.media.MediaItem;

import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;

public class ImageManager extends BaseActivity {

    /**
     * True while the app bar is fully expanded (offset 0); onBackPressed reads it to decide
     * between expanding the bar and leaving.
     */
    boolean appBarAtTop;
    AppBarLayout appBar;
    CheckBox passwordCheckBox;
    CheckBox deviceTypeCheckBox;
    Spinner deviceTypeSpinner;
    MenuItem statusMenuItem;
    /**
     * Assigned only when the fetch succeeds; null before that.
     */
    MediaItem imageInfo;
    /**
     * Copy of the item's enabled flag as of the last refreshStatusIcon.
     */
    boolean enabled = true;

    /**
     * Multiplies by the system display density and truncates: 20 dp at density 2.75 gives 55 px,
     * and at 1.5 gives 30 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * Checking the box asks for a password and unchecking clears it; cancelling or confirming an
     * empty entry unchecks the box again.
     */
    CompoundButton.OnCheckedChangeListener passwordCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        private void onPasswordEntered(EditText editText, DialogInterface dialog, int which) {
            String password = editText.getText().toString();
            if (password.isEmpty()) {
                // Removing the listener first keeps this programmatic uncheck from re-entering
                // onCheckedChanged and sending an empty password.
                passwordCheckBox.setOnCheckedChangeListener(null);
                passwordCheckBox.setChecked(false);
                passwordCheckBox.setOnCheckedChangeListener(passwordCheckedListener);
            } else
                setMediaField(imageInfo, "password", password);
        }

        private void onPasswordCancelled(DialogInterface dialog, int which) {
            passwordCheckBox.setOnCheckedChangeListener(null);
            passwordCheckBox.setChecked(false);
            passwordCheckBox.setOnCheckedChangeListener(passwordCheckedListener);
        }

        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            // An empty password is what onCreate reads as no password when it sets the box's
            // starting state.
            if (!isChecked)
                setMediaField(imageInfo, "password", "");
            else {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ImageManager.this);
                builder.setTitle(
                        coloredText(getString(R.string.n71)));
                final EditText editText = new EditText(ImageManager.this);
                editText.setHint(R.string.n72);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = dpToPx(20);
                layoutParams.rightMargin = dpToPx(20);
                layoutParams.topMargin = dpToPx(10);
                editText.setTypeface(ResourcesCompat.getFont(ImageManager.this, R.font.font1));
                editText.setLayoutParams(layoutParams);
                RelativeLayout container = new RelativeLayout(ImageManager.this);
                container.addView(editText);
                builder.setView(container);
                builder.setPositiveButton(R.string.n69, (dialog, which) -> onPasswordEntered(editText, dialog, which));
                builder.setNegativeButton(R.string.n74, (dialog, which) ->
                        onPasswordCancelled(dialog, which));
                // Back or an outside touch is handled as a cancel, so closing the dialog without
                // confirming also unchecks the box.
                builder.setOnCancelListener(dialog -> onPasswordCancelled(dialog, 0));
                builder.show();
            }
        }
    };

    /**
     * With flipValue true the stored value is the inverse of the box: ticking saves false and
     * unticking saves true; with false the box state is saved as is.
     */
    private void saveToggle(String key, boolean flipValue, CompoundButton view, boolean isChecked) {
        setMediaField(imageInfo, key, flipValue != isChecked);
    }

    /**
     * Edits the item's text field whose JSON key is the sender's tag. The box is prefilled with
     * the current value, and the positive button saves the text exactly as typed, empty included.
     */
    public void changeMessage(View sender) {
        final String jsonKey = String.valueOf(sender.getTag());
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(
                coloredText(getString(R.string.n67)));
        final EditText editText = new EditText(this);
        editText.setHint(R.string.n68);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = dpToPx(20);
        layoutParams.rightMargin = dpToPx(20);
        layoutParams.topMargin = dpToPx(10);
        editText.setTypeface(ResourcesCompat.getFont(this, R.font.font1));
        editText.setLayoutParams(layoutParams);
        editText.setText(imageInfo.getJsonString(jsonKey));
        RelativeLayout container = new RelativeLayout(this);
        container.addView(editText);
        builder.setView(container);
        builder.setPositiveButton(R.string.n69, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setMediaField(imageInfo, jsonKey, editText.getText().toString());
            }
        });
        builder.setNegativeButton(R.string.n70, null);
        builder.show();
    }

    /**
     * Guards against a tap before the fetch has finished, while imageInfo is still null.
     */
    public void copy(View view) {
        if (imageInfo == null) {
            f.a.a.e_2.g(this, R.string.n12, Toast.LENGTH_SHORT).show();
            return;
        }
        imageInfo.copyLink(this);
    }

    /**
     * Called both after the fetch and from onCreateOptionsMenu because either can happen first; it
     * does nothing until the item and the menu item both exist.
     */
    public void refreshStatusIcon() {
        if (imageInfo != null && statusMenuItem != null) {
            enabled = imageInfo.getJsonBoolean("enabled");
            // The icon shows the action a tap takes: pause while enabled, play while disabled.
            statusMenuItem.setIcon(enabled ? R.mipmap.pause : R.mipmap.play);
            statusMenuItem.setTitle(enabled ? R.string.pause : R.string.play);
        }
    }

    public void tintCheckBox(int id, int color) {
        final CheckBox checkBox = findViewById(id);
        // setButtonTintList exists on CompoundButton only from Lollipop on, so older devices go
        // through the compat helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            checkBox.setButtonTintList(ColorStateList.valueOf(color));
        else
            CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(color));
    }

    // The box shows the stored flag, inverted when flipValue is set.
    public void bindCheckBox(int id, boolean flipValue) {
        // The JSON key comes from the view's tag, so each checkbox in the layout names the field
        // it edits.
        final CheckBox checkBox = findViewById(id);
        final String jsonKey = String.valueOf(checkBox.getTag());
        checkBox.setChecked(flipValue != imageInfo.getJsonBoolean(jsonKey));
        // Attached after setChecked so that restoring the stored state is not written back as a
        // change.
        checkBox.setOnCheckedChangeListener((view, isChecked) ->
                saveToggle(jsonKey, flipValue, view, isChecked));
    }

    @Override
    public void onBackPressed() {
        // When the bar is collapsed, back first expands it; only a press with the bar at the top
        // leaves the screen.
        if (!appBarAtTop)
            appBar.setExpanded(true, true);
        else
            super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_manager);
        // A missing extras bundle or key becomes empty, and the screen closes before any view is
        // wired or request sent.
        String key = getIntent().getExtras() != null ? getIntent().getExtras().getString("key", "") : "";
        if (key.isEmpty()) {
            finish();
            return;
        }
        appBar = findViewById(R.id.appBar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                appBarAtTop = verticalOffset == 0;
            }
        });
        findViewById(R.id.expiry).setOnClickListener(v -> f.a.a.e_2.k(ImageManager.this, R.string.id_771, Toast.LENGTH_SHORT).show());
        NestedScrollView scrollView = findViewById(R.id.nestedScrollView);
        passwordCheckBox = findViewById(R.id.usePassword);
        deviceTypeCheckBox = findViewById(R.id.deviceType);
        deviceTypeSpinner = findViewById(R.id.deviceTypeSpinner);
        PolygonImageView image = findViewById(R.id.image);
        // Opens watch with the item's image URL at index 0.
        image.setOnClickListener(v ->
                startActivity(new Intent(ImageManager.this, watch.class).putExtra("image", imageInfo.getImageUrl(0))));
        TextView views = findViewById(R.id.views);
        TextView name = findViewById(R.id.ui_name);
        TextView copyLink = findViewById(R.id.copy);
        // Only when the lang_id resource is "ar" are these three labels switched to font1.
        if (getString(R.string.lang_id).equals("ar")) {
            Typeface typeface = ResourcesCompat.getFont(this, R.font.font1);
            views.setTypeface(typeface);
            name.setTypeface(typeface);
            copyLink.setTypeface(typeface);
        }
        // The request sends ShareManager.keyPart of the key, not the full key, together with
        // authHeader.
        retrofit2.Call<ResponseBody> request = apiService.getMediaInfo(authHeader, ShareManager.keyPart(key));
        showLoading();
        request
                .enqueue(new Callback<ResponseBody>() {
                       @Override
                       public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                           // Loading is hidden before parsing so every outcome, including the
                           // catch path, clears it.
                           hideLoading();
                           try {
                               ShareManager.ApiResult result = ShareManager.parseResponse(response);
                               if (result.success) {
                                   // result.message carries the item as JSON text; if it does not
                                   // parse, the catch closes the screen.
                                   imageInfo = new MediaItem(new JSONObject(result.message));
                                   int size = dpToPx(100);
                                   loadPhotoWithPlaceholder(imageInfo, image, size, R.drawable.image_error);
                                   name.setText(imageInfo.getShortName());
                                   // Zero views gets its own string. Other counts are formatted
                                   // with Locale.ENGLISH so the digits stay Latin under the Arabic
                                   // locale.
                                   if (imageInfo.views == 0)
                                       views.setText(R.string.n64);
                                   else
                                       views.setText(String.format(Locale.ENGLISH, getString(R.string.views), imageInfo.views));
                                   refreshStatusIcon();
                                   // The download and screenshot boxes are shown inverted
                                   // (flipValue true) and tinted with the accent colour; the other
                                   // three show their stored flag directly.
                                   bindCheckBox(R.id.can_download, true);
                                   tintCheckBox(R.id.can_download, getResources().getColor(R.color.colorAccent));
                                   bindCheckBox(R.id.can_screenshot, true);
                                   tintCheckBox(R.id.can_screenshot, getResources().getColor(R.color.colorAccent));
                                   bindCheckBox(R.id.load_once, false);
                                   bindCheckBox(R.id.superhide_blur, false);
                                   bindCheckBox(R.id.can_share, false);
                                   // Set before the listener is attached, so restoring a stored
                                   // password opens no password dialog.
                                   passwordCheckBox.setCheckedImmediately(!imageInfo.getJsonString("password").isEmpty());
                                   passwordCheckBox.setOnCheckedChangeListener(passwordCheckedListener);
                                   // An empty custom_system means no device type is set, and the
                                   // spinner is hidden.
                                   customSystem = imageInfo.getJsonString("custom_system");
                                   if (customSystem.isEmpty())
                                       deviceTypeSpinner.setVisibility(View.GONE);
                                   else {
                                       deviceTypeSpinner.setVisibility(View.VISIBLE);
                                       int pos = ShareManager.findSpinnerPosition(deviceTypeSpinner, customSystem);
                                       deviceTypeSpinner.setSelection(pos);
                                   }
                                   deviceTypeCheckBox.setCheckedImmediately(!customSystem.isEmpty());
                                   // Attached after the initial state is set so loading does not
                                   // write custom_system.
                                   deviceTypeCheckBox.setOnCheckedChangeListener((view, isChecked) -> onDeviceTypeChecked(view, isChecked));
                                   deviceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                       @Override
                                       public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                           // Comparing with customSystem keeps the setSelection
                                           // above, or picking the same entry again, from saving
                                           // an unchanged value.
                                           if (!parent.getSelectedItem().toString().equals(customSystem)) {
                                               customSystem = parent.getSelectedItem().toString();
                                               setMediaField(imageInfo, "custom_system", customSystem);
                                           }
                                       }

                                       @Override
                                       public void onNothingSelected(AdapterView<?> parent) {
                                       }
                                   });
                               } else {
                                   // An unsuccessful result closes the screen just as a parse
                                   // error does.
                                   f.a.a.e_2.g(ImageManager.this, R.string.n8, Toast.LENGTH_SHORT).show();
                                   finish();
                               }
                           } catch (Exception e) {
                               f.a.a.e_2.c(ImageManager.this, R.string.n8, Toast.LENGTH_SHORT).show();
                               finish();
                           }
                       }

                       @Override
                       public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                           f.a.a.e_2.c(ImageManager.this, R.string.n8, Toast.LENGTH_SHORT).show();
                           finish();
                       }
                   }
                );
    }

    /**
     * Last device type loaded or chosen. Unchecking the box keeps this value, so checking the box
     * again saves it back.
     */
    String customSystem = "";

    private void onDeviceTypeChecked(CompoundButton view, boolean isChecked) {
        deviceTypeSpinner.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (!isChecked) {
            setMediaField(imageInfo, "custom_system", "");
        } else {
            // With no earlier type, checking only shows the spinner; the field is written once
            // onItemSelected sees an entry that differs from customSystem.
            if (!customSystem.isEmpty())
                setMediaField(imageInfo, "custom_system", customSystem);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manager, menu);
        statusMenuItem = menu.findItem(R.id.statue);
        // Covers a fetch that finished before the menu existed, when the earlier refresh had no
        // menu item to update.
        refreshStatusIcon();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.statue) {
            // Sends the opposite of the current enabled flag. The callback ignores result and
            // message and just redraws the icon from imageInfo.
            updateMediaSetting(imageInfo, "enabled", !imageInfo.getJsonBoolean("enabled"), new ResultCallback() {
                @Override
                public void onResult(Boolean result, String message) {
                    refreshStatusIcon();

                }
            });
        }
        if (item.getItemId() == R.id.share) {
            imageInfo.share(ImageManager.this);
        }
        // The handled items still fall through to super, so its return value is used rather than
        // true.
        return super.onOptionsItemSelected(item);
    }

    public void scrollDown(View view) {
        // Collapses the bar with animation, the reverse of the expand done in onBackPressed.
        appBar.setExpanded(false, true);
    }
}
