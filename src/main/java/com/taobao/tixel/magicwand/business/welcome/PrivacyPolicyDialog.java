/*
 * Shows the privacy policy view in a dialog with no title that neither the back key nor an outside
 * touch can cancel, so the view's two buttons, which report to the given callback, are the way to
 * answer.
 */
package com.taobao.tixel.magicwand.business.welcome;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.util.ui.DrawableBgUtil;

public class PrivacyPolicyDialog extends Dialog {
    private Context mContext;

    public PrivacyPolicyDialog(Context context, PrivacyPolicyView.OnPrivacyPolicyCallback callback) {
        super(context);
        mContext = context;
        initData(callback);
    }

    private void initData(PrivacyPolicyView.OnPrivacyPolicyCallback callback) {
        // The no-title feature has to be requested before setContentView below, so this call runs
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        getWindow().setBackgroundDrawable(DrawableBgUtil.getFullRectBg(0xFFFFFFFF,UIConst.dp10));
        setContentView(new PrivacyPolicyView(mContext, callback));
    }
}
