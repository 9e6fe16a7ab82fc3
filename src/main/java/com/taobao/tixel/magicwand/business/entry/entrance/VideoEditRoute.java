/*
 * Entry route for video editing. An extra_params JSON that names a videoId leads to the preview of
 * the matching public draft. Every other request goes to the base edit picker, or to login when
 * the session is invalid.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.business.edittwice.PublicDraftBean;
import com.taobao.tixel.magicwand.business.edittwice.PublicDraftManager;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.LoginUtils;

import java.util.Map;

public class VideoEditRoute extends EntranceRoute {
    @Override
    boolean route(Context context, Map<String, String> params) {
        if (params != null && params.containsKey("extra_params")) {
            String paramStr = params.get("extra_params");
            // Unparseable JSON throws here, and execute turns that into a false result.
            JSONObject obj = JSON.parseObject(paramStr);
            String videoId = obj.getString("videoId");
            if (!TextUtils.isEmpty(videoId)) {
                PublicDraftBean draftBean = PublicDraftManager.Companion.getInstance().findByVideoId(videoId);
                if (draftBean != null) {
                    Navigator.openDraftPreview(context, draftBean.getDraftId());
                }
                // A given videoId ends routing here even when no draft matches, so neither the
                // picker nor login opens.
                return true;
            }
        }
        if(Login.checkSessionValid()) {
            Navigator.openBaseEditPick(context);
        } else {
            Login.login(true, LoginUtils.createLoginSourceBundle(0));
        }
        return true;
    }
}
