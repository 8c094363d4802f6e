package com.elrolix.share.libs;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elrolix.share.api.ApiService;

import l.w;

@SuppressWarnings("unused")
public class ShareFragment extends Fragment {
    public BaseActivity activity;
    public RequestHelper dialogHelper;
    public w.b_2 progressDialog;
    public ApiService repository;
    public SharedPreferences prefs;

    View rootView;

    public void onEvent(String type, String page) {

    }

    public void onShareData(String share, String uri, String userId) {

    }

    public void onShareItem(String share, String uri) {

    }

    public void dismissProgress() {
        activity.hideLoading();
    }

    public <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    public w.b_2 createDialog(String title, String message) {
        return RequestHelper.pairParam(title, message);
    }

    public void onDataLoaded() {
    }

    public void showMessage(String message) {
        activity.clearUserData(message);
    }

    public void onRefresh() {
    }

    public void onResult(boolean result, String image, String thumb) {
    }

    public View inflateView(int layout, LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(layout, container, false);
        return rootView;
    }

    public void onMessage(String result) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (k() instanceof BaseActivity) {
            activity = (BaseActivity) k();
            activity.setFriendListener(this);
            prefs = activity.prefs;
            dialogHelper = activity.userSession;

            repository = activity.apiService;
            AlertDialog dialog = activity.loadingDialog;
            progressDialog = activity.authHeader;
            activity.currentFragment = this;
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void A0(Bundle savedInstanceState) {
        super.A0(savedInstanceState);
        if (k() instanceof BaseActivity) {
            activity = (BaseActivity) k();
            activity.setFriendListener(this);
            prefs = activity.prefs;
            dialogHelper = activity.userSession;

            repository = activity.apiService;
            AlertDialog dialog = activity.loadingDialog;
            progressDialog = activity.authHeader;
            activity.currentFragment = this;
        }
    }

    @Override
    public void V0() {
        super.V0();
        activity.setFriendListener(this);
    }

    @Override
    public void X0() {
        super.X0();
        activity.setFriendListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (k() instanceof BaseActivity) {
            activity = (BaseActivity) k();
            activity.setFriendListener(this);
            prefs = activity.prefs;
            dialogHelper = activity.userSession;

            repository = activity.apiService;
            AlertDialog dialog = activity.loadingDialog;
            progressDialog = activity.authHeader;
            activity.currentFragment = this;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void notifyShare() {
        activity.showLoading();
    }
}
