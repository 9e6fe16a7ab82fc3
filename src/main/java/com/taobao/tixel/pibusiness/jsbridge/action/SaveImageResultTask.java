/*
 * Runnable that ends an image save from the path at index 0 of results: a non-empty path is set on
 * a new v under "path" and passed to webResult.a; otherwise PageLifecycleHandler reports a failure
 * message.
 */
package com.taobao.tixel.pibusiness.jsbridge.action;

import android.taobao.windvane.jsbridge.h;
import android.taobao.windvane.jsbridge.v;
import android.text.TextUtils;

final class SaveImageResultTask implements Runnable {
    final String[] results;
    final h webResult;

    SaveImageResultTask(String[] strArr, h webResult) {
        this.results = strArr;
        this.webResult = webResult;
    }

    @Override
    public final void run() {
        v result = new v();
        // TextUtils.isEmpty counts both null and "" as failure.
        if (!TextUtils.isEmpty(this.results[0])) {
            result.s("path", this.results[0]);
            this.webResult.a(result);
        } else {
            PageLifecycleHandler.reportFailure(PageLifecycleHandler.INSTANCE, this.webResult, "保存图片失败，请稍后重试");
        }
    }
}
