/*
 * Base of the route targets: it collects string parameters, then gotoEntrance runs a subclass's
 * checkParams and, only if that passes, onEntry with the same map. The default implementations
 * accept any parameters and succeed without doing anything.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BaseEntrance {

    private Map<String, String> mParams = new HashMap<>();

    /**
     * This method is final, so every subclass keeps the check-then-enter order. An exception
     * thrown from onEntry is logged and turned into false.
     */
    public final boolean gotoEntrance(Context context) {
        boolean result = false;
        if (checkParams(mParams)) {
            try {
                result = onEntry(context, mParams);
            } catch (Exception e) {
                Log.e("BaseEntrance", "onEntry failed", e);
            }
        }
        return result;
    }

    boolean checkParams(Map<String, String> params) {
        return true;
    }

    boolean onEntry(Context context, Map<String, String> params) {
        return true;
    }

    /**
     * Null or empty keys are dropped, and a repeated key overwrites the earlier value.
     */
    public void appendParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mParams.put(key, value);
    }

    /**
     * True only for a present, non-empty, all-digit value, with no limit on length. So
     * "99999999999" passes, and a later Integer.parseInt on it throws.
     */
    protected static boolean checkDigit(Map<String, String> params, String key) {
        if (params == null) {
            return false;
        }
        if (!params.containsKey(key)) {
            return false;
        }
        if (TextUtils.isEmpty(params.get(key))) {
            return false;
        }
        return TextUtils.isDigitsOnly(params.get(key));
    }
}
