// Stand-in for LolliPin (com.github.omadahealth:lollipin), under the shrunk names its callers use:
// e.g.a.a.a.n.b_2 is AppLockActivity. The PIN screen is built in code: a title, a numeric
// password field of s() digits and the "forgot" text (field k, mForgotTextView; a tap calls F(),
// showForgotDialog). Intent extra "type": 0 = ENABLE_PINLOCK (enter, then confirm; a match stores
// the passcode and finishes with RESULT_OK), 4 = UNLOCK_PIN (the default; the stored passcode
// finishes with RESULT_OK). A(n) = onPinFailure(attempts) and B(n) = onPinSuccess(attempts) are
// called as in the library; s() = getPinLength (4).
package e.g.a.a.a.n;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class b_2 extends Activity {
    private static final int ENABLE_PINLOCK = 0;
    private static final int CONFIRM_PIN = 3;

    /** mForgotTextView */
    protected TextView k;
    private TextView title;
    private EditText pinView;
    private a appLock;
    private int type;
    private String firstPin;
    private int attempts = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLock = new a(this);
        type = getIntent().getIntExtra("type", 4);
        title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        pinView = new EditText(this);
        pinView.setGravity(Gravity.CENTER);
        pinView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pinView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(s())});
        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                if (text.length() == s()) {
                    onPinEntered(text.toString());
                }
            }
        });
        k = new TextView(this);
        k.setGravity(Gravity.CENTER);
        k.setText("Forgot your PIN?");
        k.setOnClickListener(v -> F());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(title);
        layout.addView(pinView);
        layout.addView(k);
        setContentView(layout);
        showStep();
    }

    private void showStep() {
        title.setText(type == ENABLE_PINLOCK ? "Create a PIN" : type == CONFIRM_PIN ? "Confirm the PIN" : "Enter your PIN");
        pinView.setText("");
    }

    private void onPinEntered(String pin) {
        if (type == ENABLE_PINLOCK) {
            firstPin = pin;
            type = CONFIRM_PIN;
            showStep();
        } else if (type == CONFIRM_PIN) {
            if (pin.equals(firstPin)) {
                appLock.setPasscode(pin);
                succeed();
            } else {
                type = ENABLE_PINLOCK;
                fail();
            }
        } else if (appLock.checkPasscode(pin)) {
            succeed();
        } else {
            fail();
        }
    }

    private void succeed() {
        setResult(RESULT_OK);
        B(attempts);
        attempts = 1;
        finish();
    }

    private void fail() {
        A(attempts++);
        showStep();
    }

    /** getPinLength */
    public int s() {
        return 4;
    }

    /** onPinFailure */
    public abstract void A(int attempts);

    /** onPinSuccess */
    public abstract void B(int attempts);

    /** showForgotDialog */
    public abstract void F();
}
