/*
 * Holds a single process-wide static ObservableData of JSONObject that all code using ResultHolder
 * shares.
 */
package com.taobao.umipublish.tnode.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.umipublish.framework.ObservableData;

public class ResultHolder {

    public static ObservableData<JSONObject> callbackQueue = new ObservableData<>();

}
