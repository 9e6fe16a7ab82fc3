/*
 * Wraps a ResolutionView in a cancelable dialog that appears full width at the bottom of the
 * screen. Setter calls pass straight through to that view, so the caller never touches the view
 * itself. Slider and help events go from the view to the listener given at construction, and the
 * view's close icon only dismisses the dialog.
 */
package com.taobao.tixel.magicwand.business.edit.top.resolution;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dialog.builder2.ListenerDialog;

public class ResolutionDialog extends ListenerDialog {

    private ResolutionView resolutionView;

    public ResolutionDialog(@NonNull Context context, ResolutionView.ResolutionListener listener) {
        super(context, R.style.DialogTransparentTheme);
        // Window features must be requested before content is set, so this runs ahead of
        // setContentView.
        initConfig();
        resolutionView = new ResolutionView(context, listener);
        setContentView(resolutionView);
        // Tapping the close icon dismisses the dialog; the icon's view is not otherwise used.
        resolutionView.closeIcon.setOnClickListener(v -> onGotItClick(v));
    }

    private void onGotItClick(View v) {
        dismiss();
    }

    private void initConfig() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setFileSize(String sizeStr) {
        resolutionView.setFileSize(sizeStr);
    }

    public void setFrameRate(int frameRate) {
        resolutionView.setFrameRate(frameRate);
    }


    public void setResolution(int resolution) {
        resolutionView.setResolution(resolution);
    }

    public void setResolutionTip(int resId) {
        resolutionView.setResolutionTip(resId);
    }

    @Override
    public void show() {
        super.show();
        // Attributes are applied after super.show() on every show. They make the window full
        // width, as tall as its content and bottom-aligned, with the bottom animation style.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.bottomDialogAnim);
    }
}
