/*
 * Entry route that opens the main page on its hot sub-tab and passes the extern parameter along
 * unchanged, even when it is null.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;

import com.taobao.tixel.magicwand.common.navigation.Navigator;

import java.util.Map;

public class HotRoute extends EntranceRoute {
    @Override
    boolean route(Context context, Map<String, String> params) {
        Navigator.openMainPageWithSubTab(context, "hot", params.get("extern"));
        return true;
    }
}
