package com.taobao.tixel.pibusiness.onekeytemplate;

import android.app.Activity;
import android.content.Context;

import com.taobao.tixel.piuikit.common.CommonTitleView;

/**
 * Title bar of the one-key template page: the back icon closes the page, the right text
 * ("export") goes to the view's callback.
 */
final class TitleClickListener implements CommonTitleView.TitleListener {
    final CommonTitleView titleView;
    final OneKeyTemplateView templateView;

    TitleClickListener(CommonTitleView titleView, OneKeyTemplateView templateView) {
        this.titleView = titleView;
        this.templateView = templateView;
    }

    @Override
    public void onBackClick() {
        Context context = titleView.getContext();
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }

    @Override
    public void onCloseClick() {
        templateView.getMCallback().onExportClick();
    }
}
