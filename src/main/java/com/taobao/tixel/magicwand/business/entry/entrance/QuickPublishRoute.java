/*
 * Entry route that opens one-key media selection for a logged-in user and otherwise starts login
 * without opening the picker. It returns true either way, so a login prompt still counts as
 * routed.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.LoginUtils;

import java.util.Map;

public class QuickPublishRoute extends EntranceRoute {
    @Override
    boolean route(Context context, Map<String, String> params) {
        if(Login.checkSessionValid()) {
            Navigator.openOneKeySelectMedia(context);
        } else {
            Login.login(true, LoginUtils.createLoginSourceBundle(6));
        }
        return true;
    }
}
