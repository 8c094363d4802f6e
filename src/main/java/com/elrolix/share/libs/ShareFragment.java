/*
 * Fragment base that binds to a host BaseActivity. It copies the host's prefs, userSession,
 * apiService and authHeader into public fields, registers itself through setFriendListener, and
 * becomes the host's currentFragment. The binding is repeated in onCreate, onCreateView and
 * onViewCreated, each time only if the host is a BaseActivity. onStart and onResume call
 * setFriendListener again without that check, so they need activity to be set. The empty hooks are
 * for subclasses to override, and inflateView stores the root view that findView searches.
 */
package com.elrolix.share.libs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elrolix.share.api.ApiService;

import okhttp3.MultipartBody;

@SuppressWarnings("unused")
public class ShareFragment extends Fragment {
    public BaseActivity activity;
    public ShareManager userSession;
    public MultipartBody.Part authHeader;
    public ApiService repository;
    public SharedPreferences prefs;

    View rootView;

    public void onEvent(String type, String page) {

    }

    public void onCallStatus(String friendId, String statue, String videoId) {

    }

    public void onMessageChanged(String key, String action) {

    }

    /**
     * Like showProgress, this needs activity to be set, which happens only under a BaseActivity
     * host.
     */
    public void dismissProgress() {
        activity.hideLoading();
    }

    /**
     * rootView is set only by inflateView; before that call it is null, and this method throws
     * NullPointerException.
     */
    public <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Delegates to the static ShareManager.pairParam.
     */
    public MultipartBody.Part pairParam(String key, String value) {
        return ShareManager.pairParam(key, value);
    }

    public void onCheckLogout() {
    }

    public void logEvent(String key) {
        activity.logEvent(key);
    }

    public void onRefresh() {
    }

    public void onUserDataChanged(boolean isJson, String key, String value) {
    }

    /**
     * attachToRoot is false, so the caller returns this view from onCreateView and the fragment
     * manager attaches it.
     */
    public View inflateView(int layout, LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(layout, container, false);
        return rootView;
    }

    public void onAlbumUpdate(String albumId) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The same binding as onCreate runs again here, so a fragment whose view is recreated
        // re-registers itself as currentFragment.
        if (getActivity() instanceof BaseActivity) {
            activity = (BaseActivity) getActivity();
            activity.setFriendListener(this);
            prefs = activity.prefs;
            userSession = activity.userSession;

            repository = activity.apiService;
            authHeader = activity.authHeader;
            activity.currentFragment = this;
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof BaseActivity) {
            activity = (BaseActivity) getActivity();
            activity.setFriendListener(this);
            prefs = activity.prefs;
            userSession = activity.userSession;

            repository = activity.apiService;
            authHeader = activity.authHeader;
            activity.currentFragment = this;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registering on every start and resume makes this fragment the most recent one passed
        // to setFriendListener whenever it is shown.
        activity.setFriendListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.setFriendListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() instanceof BaseActivity) {
            activity = (BaseActivity) getActivity();
            activity.setFriendListener(this);
            prefs = activity.prefs;
            userSession = activity.userSession;

            repository = activity.apiService;
            authHeader = activity.authHeader;
            activity.currentFragment = this;
        }
        // super returns a view only for a layout id given to the Fragment constructor, otherwise
        // null, so subclasses build their view with inflateView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void showProgress() {
        activity.showLoading();
    }
}
