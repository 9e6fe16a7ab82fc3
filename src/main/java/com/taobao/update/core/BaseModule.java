/*
 * Base for update modules: init, onStart and onReset do nothing, and accept returns true unless a
 * subclass overrides them.
 */
package com.taobao.update.core;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public abstract class BaseModule {

    public boolean accept(JSONObject cmdResult,boolean success, String sign){
        return true;
    }

   public void init(Context context) {

   }

   public void onStart() {

   }

   public void onReset() {

   }
}
