/*
 * Runs the one-key publish step for a HomeHeaderItemView. With a valid session, it opens one-key
 * media selection from that view's context; otherwise it starts login with source code 6.
 */
package com.taobao.tixel.magicwand.business.main.home.item.head;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.LoginUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

class LoginGatedAction implements Function0<Unit> {
    final HomeHeaderItemView this$0;

    LoginGatedAction(HomeHeaderItemView homeHeaderItemView) {
        this. this$0 = homeHeaderItemView;
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        if (Login.checkSessionValid()) {
            Navigator.openOneKeySelectMedia(this.this$0.getContext());
        } else {
            Login.login(true, LoginUtils.createLoginSourceBundle(6));
        }
        return null;
    }
}
