package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.content.Intent;

/**
 * Told of the results and new intents that reach the pages of a workflow, so that pending router
 * transactions can go on.
 */
public interface IControllerCallback {
    void onOnActivityResult(int requestCode, int resultCode, Intent data, Activity activity);

    void onOnNewIntent(Intent intent, Activity activity);
}
