/*
 * Sets up the project session with template 1 and dismiss source 2, like the other dialog entry
 * listeners. It then opens the base edit picker when logged in, or starts login with source 0
 * otherwise. The dialog is dismissed either way.
 */
package com.taobao.tixel.magicwand.business.main.home;

import android.view.View;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.LoginUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.QPSession;

final class ProductSelectClickListener implements View.OnClickListener {
    final AddVideoDialog dialog;

    ProductSelectClickListener(AddVideoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        // The session is started and its extras written before the login check, so they are set
        // whichever branch runs.
        QPSession.beginIfNeeded();
        ProjectParams.setTemplate(1);
        QPSession.putExtra("taopai_select_goods", AddVideoDialog.getGoodsJson(this.dialog));
        QPSession.putExtra("goods_flag", "true");
        ProjectParams.setEnterOp(AddVideoDialog.getOperation(this.dialog));
        AddVideoDialog.setDismissSource(this.dialog, 2);
        if (Login.checkSessionValid()) {
            Navigator.openBaseEditPick(AddVideoDialog.getContext(this.dialog));
        } else {
            Login.login(true, LoginUtils.createLoginSourceBundle(0));
        }
        this.dialog.dismiss();
    }
}
