/*
 * Patch task that wraps its parent fetch task's URL in a JSON object and reports it to the
 * callback as a test result.
 */
package com.taobao.update.datasource;

import com.alibaba.fastjson.JSONObject;

class TestUrlTask extends PatchTask {

    final UrlFetchTask parentTask;

    final UpdateCallback callback;

    TestUrlTask(UrlFetchTask synTask, UpdateCallback taskCallback, UpdateCallback callback) {
        super(taskCallback);
        this.parentTask = synTask;
        this.callback = callback;
    }

    @Override
    public void run() {
        JSONObject raw = new JSONObject();
        raw.put("url", parentTask.url);
        // The first argument is always false on this test path.
        callback.notifyResult(false, raw, UpdateConstants.TYPE_TEST);
    }
}
