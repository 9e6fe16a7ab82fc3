/*
 * Routes the scan service's log calls to android.util.Log at the matching level, turning each
 * StringBuilder message into text with toString. It reports itself as not debuggable and as
 * running inside the app.
 */
package com.taobao.tixel.magicwand.business.scan.capture.tool;

import android.util.Log;

import com.alipay.mobile.bqcscanservice.MPaasLogger;

class BqcLoggerAdapter implements MPaasLogger.BqcLogger {

    final ToolsCaptureActivity activity;

    BqcLoggerAdapter(ToolsCaptureActivity activity) {
        this.activity = activity;
    }

    /**
     * Only a null check, so an empty builder still counts as valid.
     */
    @Override
    public boolean checkStringBuilderValid(StringBuilder sb) {
        return (sb != null);
    }

    @Override
    public void v(String tag, StringBuilder sb) {
        Log.v(tag, sb.toString());
    }

    @Override
    public void d(String tag, StringBuilder sb) {
        Log.d(tag, sb.toString());
    }

    @Override
    public void i(String tag, StringBuilder sb) {
        Log.i(tag, sb.toString());
    }

    @Override
    public void w(String tag, StringBuilder sb) {
        Log.w(tag, sb.toString());
    }

    @Override
    public void e(String tag, StringBuilder sb, Throwable tr) {
        Log.e(tag, sb.toString(), tr);
    }

    @Override
    public void e(String tag, StringBuilder sb) {
        Log.e(tag, sb.toString());
    }


    @Override
    public boolean isDebuggable() {
        return false;
    }

    /**
     * Returns a new builder on each call, so callers never share buffer contents.
     */
    @Override
    public StringBuilder getLocalStringBuilder() {
        return new StringBuilder();
    }

    @Override
    public boolean isAppInside() {
        return true;
    }

}
