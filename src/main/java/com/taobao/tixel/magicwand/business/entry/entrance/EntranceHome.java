/*
 * Route that opens the main activity, ignores every parameter and always reports success.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;

import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;

import java.util.Map;

public class EntranceHome extends BaseEntrance {

    @Override
    boolean onEntry(Context context, Map<String, String> params) {
        NavigateHelper.toMainActivity(context);
        return true;
    }
}
