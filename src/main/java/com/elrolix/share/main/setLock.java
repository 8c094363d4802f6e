/*
 * Gives the lock settings screen, where the user picks a pattern or a PIN, or removes the current
 * lock. A pattern is set up through setPattern, which can send the user on to PIN setup by
 * returning result 1. A PIN is set up through setPassword with request code 200. A confirmed PIN
 * removes the stored pattern and returns to MainActivity.
 */
package com.elrolix.share.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;

import mehdi.sakout.fancybuttons.FancyButton;

public class setLock extends BaseActivity {

    /**
     * Runs from both onCreate and onStart, so the labels refresh after returning from a child
     * screen. With no lock the no_pass view is hidden. If both lock types are active, the
     * lock-service text wins because it is set last.
     */
    public void updateLockViews() {
        if (!userSession.hasAnyLock()) {
            findViewById(R.id.no_pass).setVisibility(View.GONE);
        } else {
            TextView removeTextView = findViewById(R.id.remove_text);
            if (userSession.hasPattern()) {
                removeTextView.setText(R.string.n82);
            }
            if (userSession.hasLockService()) {
                removeTextView.setText(R.string.n83);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_lock);
        updateLockViews();
        // The primary-color tint is applied only when night mode is off.
        if (!prefs.getBoolean("nightMode", false)) {
            findViewById(R.id.id1).setBackgroundColor(getPrimaryColor());
            findViewById(R.id.id2).setBackgroundColor(getPrimaryColor());
            ((FancyButton) findViewById(R.id.id3)).setBorderColor(getPrimaryColor());
            ((TextView) findViewById(R.id.remove_text)).setTextColor(getPrimaryColor());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateLockViews();
    }

    public void pattern(View view) {
        // setPattern returns result 1 when its PIN button is pressed; onActivityResult turns that
        // into password(null).
        startActivityForResult(new Intent(this, setPattern.class), 100);
    }

    public void password(View view) {
        // The pattern goes only once the new PIN is confirmed (onActivityResult)
        e.g.a.a.a.n.e_2.c().a(this, setPassword.class);
        Intent intent = new Intent(this, setPassword.class);
        // Passing "forgot" as false hides setPassword's k view, which otherwise shows by default.
        intent.putExtra("forgot", false);
        intent.putExtra("type", 0);
        startActivityForResult(intent, 200);
    }

    public void remove(View view) {
        // Clears the lock and closes the screen without asking first.
        userSession.clearPattern();
        f.a.a.e_2.k(this, R.string.n86, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two checks are separate ifs, but their request codes differ, so at most one applies
        // to a result.
        if (requestCode == 100 && resultCode == 1) {
            password(null);
        }
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                // Removes the "pattern" key from the "data" preferences file only after the new
                // PIN is confirmed, so cancelling keeps the old pattern.
                getSharedPreferences("data", MODE_PRIVATE).edit().remove("pattern").apply();
                f.a.a.e_2.k(setLock.this, R.string.n84, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(setLock.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                f.a.a.e_2.k(setLock.this, R.string.n85, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
