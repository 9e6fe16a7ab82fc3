/*
 * Entry route that makes sure the app has a screen to show: when the launching activity is alone
 * on the stack it opens the main page, and otherwise it leaves the stack as it is.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.app.Activity;
import android.content.Context;

import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pifoundation.arch.ActivityStack;

import java.util.Map;

public class DefaultRoute extends EntranceRoute {
    @Override
    boolean route(Context context, Map<String, String> params) {
        // The context must be an Activity; any other kind throws here, and execute then returns
        // false.
        Activity activity = (Activity) context;
        // Opens the main page only when no other activity is open.
        if (ActivityStack.countOthers(activity) <= 0) {
            Navigator.openMainPage(context);
        }
        return true;
    }

    @Override
    protected boolean isPrepareEnabled() {
        // Skips prepareEnterInfo, so no session is begun and no enter op is set.
        return false;
    }
}
