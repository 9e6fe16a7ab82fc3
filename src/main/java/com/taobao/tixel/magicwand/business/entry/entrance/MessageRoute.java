/*
 * Entry route that opens a sub-tab of the message page. The check only needs the tab key to be
 * present, so its value may still be empty or null.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;

import com.taobao.tixel.magicwand.common.navigation.Navigator;

import java.util.Map;

public class MessageRoute extends EntranceRoute {
    @Override
    boolean checkParams(Map<String, String> params) {
        return params.containsKey("tab");
    }

    @Override
    boolean route(Context context, Map<String, String> params) {
        Navigator.openMessageSubTab(context, params.get("tab"));
        return true;
    }
}
