package com.taobao.tixel.pifoundation.arch;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;

/**
 * A presenter page opened through a URL: its parameters come from the data URI's query and the
 * intent's extras.
 */
public abstract class ProtocolPresenterActivity<T extends BasePresenter2> extends BasePresenterActivity<T> {

    /**
     * The query parameters of the data URI, then the intent's extras as text; an extra wins over
     * a query parameter of the same name. A new map on each call.
     */
    public HashMap<String, String> getParamMap() {
        HashMap<String, String> params = new HashMap<>();
        Uri data = getIntent() != null ? getIntent().getData() : null;
        if (data != null && data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                params.put(name, data.getQueryParameter(name));
            }
        }
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    params.put(key, String.valueOf(value));
                }
            }
        }
        return params;
    }
}
