package com.elrolix.share.main;

import android.content.res.Resources;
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
    public void B(int n) {

    }

    @Override
    public void A(int mode) {

    }

    @Override
    public void F() {
        Resources resources = getResources();
        r.a.a.a.b_2.c_2 mSimpleDialogCustomViewBuilder = new r.a.a.a.b_2.c_2(
                this,
                resources.getString(R.string.activity_dialog_title),
                resources.getString(R.string.activity_dialog_accept)
        );
        mSimpleDialogCustomViewBuilder.w(resources.getString(R.string.activity_dialog_content));
        mSimpleDialogCustomViewBuilder.B(resources.getString(R.string.n16));
        mSimpleDialogCustomViewBuilder.y(false);
        mSimpleDialogCustomViewBuilder.I(Typeface.SANS_SERIF);
        mSimpleDialogCustomViewBuilder.D(resources.getColor(R.color.light_blue_500));
        mSimpleDialogCustomViewBuilder.A(resources.getColor(R.color.light_blue_500));
        mSimpleDialogCustomViewBuilder.E(false);
        mSimpleDialogCustomViewBuilder.G(a.b_2.CENTER);
        mSimpleDialogCustomViewBuilder.v(a.b_2.CENTER);
        mSimpleDialogCustomViewBuilder.F(false);
        mSimpleDialogCustomViewBuilder.H((int) resources.getDimension(R.dimen.activity_dialog_title_size));
        mSimpleDialogCustomViewBuilder.x((int) resources.getDimension(R.dimen.activity_dialog_content_size));
        mSimpleDialogCustomViewBuilder.C((int) resources.getDimension(R.dimen.activity_dialog_positive_button_size));
        mSimpleDialogCustomViewBuilder.z((int) resources.getDimension(R.dimen.activity_dialog_negative_button_size));
        final r.a.a.a.b_2 mSimpleDialog = mSimpleDialogCustomViewBuilder.u();
        mSimpleDialog.setCanceledOnTouchOutside(false);
        mSimpleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mSimpleDialog.h(new r.a.a.a.b_2.d_2() {
                              @Override
                              public void a() {
                                  setResult(5);
                                  finish();
                              }

                              @Override
                              public void b() {

                              }
                          }
        );
        mSimpleDialog.show();
    }
}
