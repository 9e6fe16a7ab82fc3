package com.taobao.tixel.pibusiness.entry.entrance;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Closes the page that opened the link. Only an Activity can be finished; other contexts are
 * ignored but still reported as handled.
 */
public class EntranceBack extends EntranceBase {

    @Override
    boolean execute(Context context, Map<String, String> params) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        return true;
    }
}
