/*
 * Gives two-step pattern setup. The first draw is kept in firstPattern, and a second matching draw
 * clears the old lock, stores the pattern in prefs under "pattern", and opens MainActivity with
 * CLEAR_TOP. A mismatch resets to the first step. The setPassword button returns result 1 so
 * setLock switches to PIN setup.
 */
package com.elrolix.share.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;

import java.util.List;

public class setPattern extends BaseActivity {
    /**
     * Empty means the next draw is the first one, and a non-empty value means it is the
     * confirmation.
     */
    String firstPattern = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_pattern);
        final PatternLockView patternLockView = findViewById(R.id.pattern_lock_view);
        patternLockView.setWrongStateColor(ContextCompat.getColor(this, R.color.pink));
        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onCleared() {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                final String lockPattern = com.andrognito.patternlockview.utils.PatternLockUtils.patternToString(patternLockView, pattern);
                // The grid is cleared after each draw so it is empty for the next one.
                patternLockView.clearPattern();
                if (firstPattern.isEmpty()) {
                    firstPattern = lockPattern;
                    f.a.a.e_2.k(setPattern.this, R.string.n87, Toast.LENGTH_SHORT).show();
                } else if (lockPattern.equals(firstPattern)) {
                    // clearPattern runs before the new value is put, so the new pattern is written
                    // last.
                    userSession.clearPattern();
                    f.a.a.e_2.k(setPattern.this, R.string.n88, Toast.LENGTH_SHORT).show();
                    prefs.edit().putString("pattern", lockPattern).apply();
                    startActivity(new Intent(setPattern.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else {
                    // A mismatch discards the first draw, so the user starts both steps again.
                    firstPattern = "";
                    f.a.a.e_2.g(setPattern.this, R.string.n89, Toast.LENGTH_SHORT).show();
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


    public void setPassword(View v) {
        // Result 1 is what setLock.onActivityResult checks for request 100 to start PIN setup.
        setResult(1);
        finish();
    }
}
