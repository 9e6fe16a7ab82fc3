package com.taobao.taopai.business.bizrouter.transaction;

import android.app.Activity;
import android.content.Intent;

/**
 * A step of back navigation that spans several pages: each page it passes is handed the result
 * that came back to it, until the transaction says it is finished.
 */
public abstract class RouterTransaction {

    public abstract void execute(int requestCode, int resultCode, Intent data, Activity activity);

    public abstract boolean isFinished();
}
