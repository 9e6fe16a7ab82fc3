/*
 * Request built for a CheckUpdateTask: it sends that task's app and version index versions as
 * parameters, sends no body, and returns the raw response string unchanged.
 */
package com.taobao.orange.sync;

import java.util.HashMap;
import java.util.Map;

/**
 * 索引版本号Request
 */
class IndexVersionRequest extends BaseRequest {
    final CheckUpdateTask task;

    IndexVersionRequest(CheckUpdateTask task, String nameSpace, boolean forceHttps, String uriSegment) {
        super(nameSpace, forceHttps, uriSegment);
        this.task = task;
    }

    @Override
    protected Map<String, String> getParams() {
        // A fresh map is built on each call; null versions from the task are stored as null
        // values, which HashMap allows.
        Map<String, String> params = new HashMap<>();
        params.put("clientAppIndexVersion", task.appIndexVersion);
        params.put("clientVersionIndexVersion", task.versionIndexVersion);
        return params;
    }

    @Override
    protected String getBody() {
        return null;
    }

    @Override
    protected Object parseResult(String result) {
        // The response is returned as-is, so syncRequest callers can cast the result to String.
        return parseString(result);
    }

    protected String parseString(String response) {
        return response;
    }
}
