/*
 * On click, dismisses the presenter's dialog first and then calls dismissLongPic, both through
 * SharePresenter's static accessors on the presenter passed in.
 */
package com.taobao.tixel.magicwand.business.share;

import android.view.View;

final class ShareDismissClickListener implements View.OnClickListener {
    final SharePresenter dialog;

    ShareDismissClickListener(SharePresenter dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        SharePresenter.getDialog(dialog).dismiss();
        SharePresenter.dismissLongPic(dialog);
    }
}
