/*
 * Fallback entrance that does nothing on open and returns true, with extern reporting turned off.
 */
package com.taobao.tixel.pibusiness.entry.entrance;

import android.content.Context;

import java.util.Map;

public class EntranceNoop extends EntranceBase {

    @Override
    protected boolean isReportEnabled() {
        return false;
    }

    @Override
    boolean execute(Context context, Map<String, String> params) {
        return true;
    }
}
