/*
 * Route to the one-tap publish flow, gated first by login and then by the user's role.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.hashtag.Topic;
import com.taobao.tixel.magicwand.business.hashtag.TopicParser;
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;
import com.taobao.tixel.magicwand.common.user.UserManager;
import com.taobao.tixel.magicwand.common.utils.LoginUtils;

import java.util.List;
import java.util.Map;

public class EntranceQuickPublish extends BaseEntrance {

    @Override
    boolean onEntry(Context context, Map<String, String> params) {
        // A logged-out user is sent to login with source bundle 6, and a logged-in user without
        // the role is sent to the no-permission screen. Both branches still return true.
        boolean isLogin = Login.checkSessionValid();
        if (isLogin) {
            if (UserManager.getInstance().isRoleNotUgc()) {
                String extern = params.get("extern");
                List<Topic> topics = TopicParser.parse(extern);
                // Topics parsed from the "extern" parameter are stored in a newly begun Session
                // before navigating to video selection.
                Session.begin();
                Session.setTopics(topics);
                NavigateHelper.toChooseVideoForOneKeyPublish(context);
            } else {
                //已登录但无权限的用户，提示不能发布
                NavigateHelper.toNotPermissionActivity(context);
            }
        } else {
            Login.login(true, LoginUtils.createLoginSourceBundle(6));
        }
        return true;
    }


}
