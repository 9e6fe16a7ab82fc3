package com.taobao.taopai.business.bizrouter.transaction;

import android.app.Activity;
import android.content.Intent;

/**
 * Closes every page of the flow down to and including its first one, handing the result down,
 * so the result reaches whoever opened the flow.
 */
public class PopAllRouterTransaction extends RouterTransaction {

    @Override
    public void execute(int requestCode, int resultCode, Intent data, Activity activity) {
        activity.setResult(resultCode, data);
        activity.finish();
    }

    @Override
    public boolean isFinished() {
        return false;
    }
}
