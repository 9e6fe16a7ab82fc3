/*
 * Sets up the project session like the other dialog entry listeners, with template 6 and dismiss
 * source 1. It then opens the one-key media picker when logged in, or starts login otherwise. The
 * dialog is dismissed in both cases.
 */
package com.taobao.tixel.magicwand.business.main.home;

import android.view.View;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.LoginUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.QPSession;

final class GoodsSelectClickListener implements View.OnClickListener {
    final AddVideoDialog dialog;

    GoodsSelectClickListener(AddVideoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        QPSession.beginIfNeeded();
        ProjectParams.setTemplate(6);
        QPSession.putExtra("taopai_select_goods", AddVideoDialog.getGoodsJson(this.dialog));
        QPSession.putExtra("goods_flag", "true");
        ProjectParams.setEnterOp(AddVideoDialog.getOperation(this.dialog));
        AddVideoDialog.setDismissSource(this.dialog, 1);
        // The session extras are written before this check, so they are already set when the user
        // is sent to log in first.
        if (Login.checkSessionValid()) {
            Navigator.openOneKeySelectMedia(AddVideoDialog.getContext(this.dialog));
        } else {
            Login.login(true, LoginUtils.createLoginSourceBundle(6));
        }
        this.dialog.dismiss();
    }
}
