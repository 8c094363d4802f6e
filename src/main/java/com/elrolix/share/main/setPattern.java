package com.elrolix.share.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.e.a;
import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;

import java.util.List;

public class setPattern extends BaseActivity {
    String firstPattern = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_pattern);
        final PatternLockView patternLockView = findViewById(R.id.pattern_lock_view);
        patternLockView.setWrongStateColor(ContextCompat.getColor(this, R.color.pink));
        patternLockView.h(new a() {
            @Override
            public void a() {

            }

            @Override
            public void b(List<PatternLockView.f_2> pattern) {
                final String lockPattern = com.andrognito.patternlockview.f.a.a(patternLockView, pattern);
                patternLockView.l();
                if (firstPattern.isEmpty()) {
                    firstPattern = lockPattern;
                    f.a.a.e_2.k(setPattern.this, R.string.n87, Toast.LENGTH_SHORT).show();
                } else if (lockPattern.equals(firstPattern)) {
                    userSession.clearPattern();
                    f.a.a.e_2.k(setPattern.this, R.string.n88, Toast.LENGTH_SHORT).show();
                    prefs.edit().putString("pattern", lockPattern).apply();
                    startActivity(new Intent(setPattern.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else {
                    firstPattern = "";
                    f.a.a.e_2.g(setPattern.this, R.string.n89, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void c(List<PatternLockView.f_2> pattern) {

            }

            @Override
            public void d() {

            }
        });
    }


    public void setPassword(View v) {
        setResult(1);
        finish();
    }
}
