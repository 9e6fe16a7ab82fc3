/*
 * Serializes the shared GlobalData pick state to JSON off the main thread, then hides the page's
 * loading indicator and routes the result under "pick_info" to "branch_unwind". It performs no
 * validation, so the route is always taken.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import android.os.AsyncTask;
import android.os.Bundle;

import com.taobao.android.ugcvision.template.modules.mediapick.datasource.GlobalData;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;

class UnwindLaunchTask extends AsyncTask<Void, Void, String> {
    final UnwindPickPage page;

    UnwindLaunchTask(UnwindPickPage page) {
        this.page = page;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return GlobalData.getInstance(page.mActivity).toJson(page.mActivity);
    }

    @Override
    protected void onPostExecute(String pickInfo) {
        super.onPostExecute(pickInfo);

        page.hideLoading();
        Bundle bundle = new Bundle();
        bundle.putString("pick_info", pickInfo);
        TPControllerInstance.getInstance(page.mActivity)
                .next(bundle, "branch_unwind");
    }
}
