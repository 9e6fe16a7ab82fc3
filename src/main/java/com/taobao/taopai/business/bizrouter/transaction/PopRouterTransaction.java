package com.taobao.taopai.business.bizrouter.transaction;

import android.app.Activity;
import android.content.Intent;

/**
 * Closes the given number of further pages, handing the result down to each page below.
 */
public class PopRouterTransaction extends RouterTransaction {
    private int remaining;

    public PopRouterTransaction(int count) {
        this.remaining = count;
    }

    @Override
    public void execute(int requestCode, int resultCode, Intent data, Activity activity) {
        if (remaining <= 0) {
            return;
        }
        remaining--;
        activity.setResult(resultCode, data);
        activity.finish();
    }

    @Override
    public boolean isFinished() {
        return remaining <= 0;
    }
}
