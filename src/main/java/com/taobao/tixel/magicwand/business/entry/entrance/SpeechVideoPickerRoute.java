/*
 * Entry route to the speech video picker. Without a valid login it only starts login. With one, it
 * shows the speech editor guide the first time and the picker on later visits.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.common.user.LoginManager;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.LoginUtils;

import java.util.Map;

public final class SpeechVideoPickerRoute extends EntranceRoute {
    @Override
    protected boolean route(Context context, Map<String, String> params) {
        if (!Login.checkSessionValid()) {
            Login.login(true, LoginUtils.createLoginSourceBundle(5));
        } else {
            boolean shownGuide = LoginManager.getInstance().hasShownSpeechGuide();
            if (shownGuide) {
                Navigator.openSpeechVideoPick(context);
            } else {
                Navigator.openSpeechEditorNewGuide(context);
                // The flag is set after the guide opens, so the next entry goes straight to the
                // picker.
                LoginManager.getInstance().markSpeechGuideShown();
            }
        }
        return true;
    }
}
