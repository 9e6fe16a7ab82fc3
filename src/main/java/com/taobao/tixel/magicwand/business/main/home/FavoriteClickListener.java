/*
 * Handles one entry choice in the add-video dialog. It seeds the shared project session with the
 * dialog's goods and entry operation. It then routes by login state and by whether the speech
 * guide was already shown. The dialog is dismissed on every path.
 */
package com.taobao.tixel.magicwand.business.main.home;

import android.view.View;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.user.LoginManager;
import com.taobao.tixel.magicwand.common.utils.LoginUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.QPSession;

final class FavoriteClickListener implements View.OnClickListener {
    final AddVideoDialog dialog;

    FavoriteClickListener(AddVideoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        // The session must exist before putExtra is called, so it is started first when absent.
        QPSession.beginIfNeeded();
        ProjectParams.setTemplate(5);
        QPSession.putExtra("taopai_select_goods", AddVideoDialog.getGoodsJson(this.dialog));
        QPSession.putExtra("goods_flag", "true");
        ProjectParams.setEnterOp(AddVideoDialog.getOperation(this.dialog));
        // The dismiss source is recorded before the dismiss at the end of this method.
        AddVideoDialog.setDismissSource(this.dialog, 4);
        // With no valid session the user goes to login instead; otherwise the guide opens once and
        // is marked as shown, so later taps go straight to the picker.
        if (!Login.checkSessionValid()) {
            Login.login(true, LoginUtils.createLoginSourceBundle(5));
        } else if (LoginManager.getInstance().hasShownSpeechGuide()) {
            Navigator.openSpeechVideoPick(AddVideoDialog.getContext(this.dialog));
        } else {
            Navigator.openSpeechEditorNewGuide(AddVideoDialog.getContext(this.dialog));
            LoginManager.getInstance().markSpeechGuideShown();
        }
        this.dialog.dismiss();
    }
}
