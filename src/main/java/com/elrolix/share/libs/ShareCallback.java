/*
 * Retrofit callback for the download request sent by ShareItemClickListener. On failure, it hides
 * loading and shows e_2.c with string n8. On response, it hides loading, sets FirstImage to false,
 * and opens a plain-text share chooser titled with string n7. The text is the response body, or a
 * store link built from the package name when the body is null. Each path catches its exceptions.
 */
package com.elrolix.share.libs;

import android.content.Intent;
import android.widget.Toast;

import com.elrolix.share.R;

import f.a.a.e_2;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ShareCallback implements Callback<ResponseBody> {
    final ShareItemClickListener listener;

    ShareCallback(ShareItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        try {
            listener.adapter.activity.hideLoading();
            e_2.c(listener.adapter.activity.getApplicationContext(), R.string.n8, Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            listener.adapter.activity.hideLoading();

            listener.adapter.activity.prefs.edit().putBoolean("FirstImage", false).apply();

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            String body;
            // body() gives the same object both times; string() reads it fully and may throw
            // IOException, which the catch below handles.
            if (response.body() != null)
                body = response.body().string();
            else
                body = "https://play.google.com/store/apps/details?id=" + listener.adapter.activity.getPackageName();

            // Row 0 sends the body alone. Any other row adds its string and a newline in front, so
            // row 2 holding "Hi" sends "Hi", a line break, then the body.
            if (listener.position != 0)
                body = listener.adapter.items.get(listener.position) + "\n" + body;

            share.putExtra(Intent.EXTRA_TEXT, body);
            listener.adapter.activity.startActivity(Intent.createChooser(share, listener.adapter.activity.getString(R.string.n7)));
        } catch (Exception e) {
            e_2.c(listener.adapter.activity.getApplicationContext(), R.string.n8, Toast.LENGTH_SHORT).show();
        }
    }
}
