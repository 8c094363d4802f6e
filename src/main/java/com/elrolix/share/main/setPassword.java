/*
 * Gives the PIN entry screen shared by login (type 4, request 1) and setLock (type 0, request
 * 200). The "forgot" extra defaults to true, so k is shown unless a caller passes false. F builds
 * a dialog from the activity_dialog_* strings, with no cancel on outside touch and a transparent
 * window. Its a() callback sets result 5 and finishes, which login treats as a request to delete
 * all data. Back closes the screen, and unless a result was already set Android returns
 * RESULT_CANCELED.
 */
package com.elrolix.share.main;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.elrolix.share.R;

import e.g.a.a.a.n.b_2;

import r.a.a.a.a;

public class setPassword extends b_2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        k.setVisibility(getIntent().getBooleanExtra("forgot", true) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public int s() {
        return super.s();
    }

    @Override
    public void B(int attempts) {

    }

    @Override
    public void A(int attempts) {

    }

    @Override
    public void F() {
        Resources resources = getResources();
        r.a.a.a.b_2.c_2 builder = new r.a.a.a.b_2.c_2(
                this,
                resources.getString(R.string.activity_dialog_title),
                resources.getString(R.string.activity_dialog_accept)
        );
        builder.w(resources.getString(R.string.activity_dialog_content));
        builder.B(resources.getString(R.string.n16));
        builder.y(false);
        builder.I(Typeface.SANS_SERIF);
        builder.D(resources.getColor(R.color.light_blue_500));
        builder.A(resources.getColor(R.color.light_blue_500));
        builder.E(false);
        builder.G(a.b_2.CENTER);
        builder.v(a.b_2.CENTER);
        builder.F(false);
        builder.H((int) resources.getDimension(R.dimen.activity_dialog_title_size));
        builder.x((int) resources.getDimension(R.dimen.activity_dialog_content_size));
        builder.C((int) resources.getDimension(R.dimen.activity_dialog_positive_button_size));
        builder.z((int) resources.getDimension(R.dimen.activity_dialog_negative_button_size));
        final r.a.a.a.b_2 dialog = builder.u();
        dialog.setCanceledOnTouchOutside(false);
        // The transparent window background lets the dialog's own layout show without the default
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.h(new r.a.a.a.b_2.d_2() {
                              @Override
                              public void a() {
                                  // Result 5 is the value login.onActivityResult checks before
                                  // opening its removeAll confirmation.
                                  setResult(5);
                                  finish();
                              }

                              @Override
                              public void b() {

                              }
                          }
        );
        dialog.show();
    }
}
