/*
 * Entry route that opens the main page, using the base class's default check and entry-info
 * preparation.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;

import com.taobao.tixel.magicwand.common.navigation.Navigator;

import java.util.Map;

public class HomeRoute extends EntranceRoute {
    @Override
    boolean route(Context context, Map<String, String> params) {
        Navigator.openMainPage(context);
        return true;
    }
}
