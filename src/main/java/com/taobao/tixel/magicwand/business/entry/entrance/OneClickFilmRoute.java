/*
 * Entry route to one-click template media selection. With a valid login it opens the picker for
 * the scene parameter, using an empty scene when none is given. Without a valid login it starts
 * login instead and does not open the picker.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.LoginUtils;

import java.util.Map;

public final class OneClickFilmRoute extends EntranceRoute {

    @Override
    protected boolean route(Context context, Map<String, String> params) {
        if (Login.checkSessionValid()) {
            String sceneName = params != null ? params.get("scene") : "";
            Navigator.openOneKeyTemplateMediaSelect(context, sceneName != null ? sceneName : "");
        } else {
            Login.login(true, LoginUtils.createLoginSourceBundle(6));
        }
        return true;
    }
}
