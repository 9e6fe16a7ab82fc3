/*
 * Forwards to android.util.Log; when throwables are given, only the first one is passed to Log.e,
 * otherwise the message is logged alone.
 */
package com.taobao.update.callback.impl;

import android.util.Log;

import com.taobao.update.callback.Logger;

public class AndroidLogger implements Logger{
    @Override
    public void error(String tag, String message, Throwable... throwable) {
        if(throwable!=null&&throwable.length>0){
            Log.e(tag, message, throwable[0]);
        }else{
            Log.e(tag, message);
        }
    }

    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
