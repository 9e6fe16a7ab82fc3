/*
 * Background task that handles a test URL: bundle-install URLs notify the testurl callback and ask
 * the handler for a test update, while other URLs are fetched over HTTP and dispatched as test
 * data.
 */
package com.taobao.update.datasource;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.taobao.update.datasource.http.HttpFetcher;
import com.taobao.update.types.PatchType;

class UrlFetchTask extends AsyncTask<Void, Void, Void> {

    final DataSource manager;

    final String url;

    UrlFetchTask(DataSource manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Matching is by substring, so any URL containing get_bundle_install_data takes this
        // branch.
        if (url.contains("get_bundle_install_data")) {
            UpdateCallback update = DataSource.callbacks.get("testurl");
            if (update != null) {
                TaskExecutor.getInstance().submit(
                        new PatchJob(PatchType.TESTURL, new TestUrlTask(this, update, update), UpdateConstants.TYPE_TEST,
                                false));
            }
            // If an update is already running, the user gets a toast and message 2 is not sent.
            if (manager.hasRunningUpdate()) {
                manager.toast("已经有更新正在运行中");
            } else {
                manager.handler.obtainMessage(2).sendToTarget();
            }
        } else {
            HttpFetcher fetcher = new HttpFetcher();
            String data = fetcher.fetch(url);
            // A null or empty fetch result is dropped without dispatch.
            if (!TextUtils.isEmpty(data)) {
                manager.dispatchResult(UpdateConstants.TYPE_TEST, null, false, data);
            }
        }

        return null;
    }
}
