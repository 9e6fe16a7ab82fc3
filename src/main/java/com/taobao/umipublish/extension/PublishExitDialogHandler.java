/*
 * Handles the publish page's exit confirmation and its UGC data lifecycle. createExitDialog builds
 * a TBMaterialDialog whose two button lambdas forward to the confirm and cancel runnables.
 * showExitDialog instead shows a WarningDialog whose listeners dismiss it before running the
 * callbacks. onPageStart clears UGC extras and loads BizParams as tracking common parameters, and
 * clearUgcData clears both.
 */
package com.taobao.umipublish.extension;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;

import com.taobao.android.ugcvision.template.util.TemplateTrack;
import com.taobao.qui.feedBack.WarningDialog;
import com.taobao.taopai.business.util.UgcExtraUtils;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.umipublish.biz.params.BizParams;

/**
 * 发布页返回弹窗管理器
 * <p>
 * 提供发布页返回时需要弹窗相关的方法
 */
public class PublishExitDialogHandler implements PublishExitHandler {

    /**
     * Ignores the dialog and action passed in by the button callback, and runs cancel only when it
     * is non-null.
     */
    private static void runCancelAction(Runnable cancel, TBMaterialDialog dialog, DialogAction which) {
        if (cancel != null) {
            cancel.run();
        }
    }

    private static void runConfirmAction(Runnable confirm, TBMaterialDialog dialog, DialogAction which) {
        if (confirm != null) {
            confirm.run();
        }
    }

    /**
     * 主要用于获取返回确认弹窗并获取相关点击事件
     *
     * @param context 上下文
     * @param confirm “继续发布”按钮点击时的回调
     * @param cancel  “确认退出”按钮点击时的回调
     * @return 弹窗实例
     */
    @Override
    public Dialog createExitDialog(Context context, Runnable confirm, Runnable cancel) {
        int styleColor = Color.parseColor("#009688");
        // Unlike showExitDialog, clicks here go straight to the runnables through the two lambdas,
        // and no dismiss call appears on this path.
        return new TBMaterialDialog.a(context)
                .n("\u7ee7\u7eed\u53d1\u5e03")
                .rF(styleColor)
                .m("\u786e\u8ba4\u9000\u51fa").rE(styleColor)
                .l("\u786e\u8ba4\u9000\u51fa\u53d1\u5e03\uff1f\u5185\u5bb9\u5c06\u4e0d\u4fdd\u5b58")
                .a((d, which) -> runConfirmAction(confirm, d, which))
                .b((d, which) -> runCancelAction(cancel, d, which))
                .bHt();
    }

    @Override
    public void showExitDialog(Context context, Runnable confirm, Runnable cancel) {
        //两个按钮的弹框
        WarningDialog dialog = new WarningDialog(context);
        dialog.hideIcon();
        dialog.setWarningText("\u786e\u8ba4\u9000\u51fa\u53d1\u5e03\u5417?");
        dialog.setSubText("\u9000\u51fa\u540e\u7f16\u8f91\u8fc7\u7684\u5185\u5bb9\u5c06\u4e0d\u4fdd\u5b58");
        // Each listener receives this dialog so it can dismiss it before running its callback,
        // which may be null.
        dialog.setCancelButton("\u53d6\u6d88", new CancelClickListener(this,dialog,cancel));
        dialog.setSureButton("\u786e\u8ba4", new ConfirmClickListener(this,dialog,confirm));
        dialog.show(context);
    }

    @Override
    public void clearUgcData() {
        // Removes the tracking common parameters, while onPageStart sets them from BizParams.
        UgcExtraUtils.clearAll();
        TemplateTrack.clearCommonParams();
    }

    @Override
    public void onPageStart() {
        UgcExtraUtils.clearAll();
        // Extras are cleared before the common parameters are set, so each page start begins with
        // no leftover UGC extras.
        TemplateTrack.setCommonParams(BizParams.getInstance().getParams());
    }
}
