/*
 * Click handler for a share row. It dismisses the adapter's dialog, shows loading, and enqueues
 * the apiService download call with a ShareCallback. The callback reads this listener's position
 * and adapter when the response arrives.
 */
package com.elrolix.share.libs;

import android.view.View;

class ShareItemClickListener implements View.OnClickListener {
    final int position;
    final ShareAdapter adapter;

    ShareItemClickListener(ShareAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.dialog.dismiss();
        adapter.activity.showLoading();
        adapter.activity.apiService.download().enqueue(new ShareCallback(this));
    }
}
