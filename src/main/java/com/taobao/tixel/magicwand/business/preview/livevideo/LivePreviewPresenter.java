/*
 * Drives the live video preview. It creates a player for the bean's videoUrl, hands the player's
 * video view to a LivePreviewView, and uses the bean's checked flag as the selection state.
 * Playback starts when the presenter enters scope, pauses when it exits, and onDestroy releases
 * the player. The title bar's back, the import button and handleBack each set a RESULT_OK intent
 * carrying is_select_media and need_import, and the first two also finish the activity.
 */
package com.taobao.tixel.magicwand.business.preview.livevideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.tixel.magicwand.business.preview.CommonPreviewTitle;
import com.taobao.tixel.magicwand.common.network.live.LiveBean;
import com.taobao.tixel.magicwand.common.player.PlayCenterController;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

class LivePreviewPresenter extends BasePresenter2 implements CommonPreviewTitle.CommonPreviewTitleCallback, LivePreviewView.LivePreviewViewCallback {

    private LiveBean liveBean;
    private final PlayCenterController player;
    LivePreviewView view;

    @Override
    public void onSelectChanged(boolean isSelected) {
        // Writes the toggle into the bean, then rebinds so the duration text, import button and
        // title icon all follow it; for example, checking enables the import button.
        liveBean.checked = isSelected;
        view.bind(liveBean);
    }

    public LivePreviewPresenter(Context context, LiveBean liveBean) {
        super(context);
        this.liveBean = liveBean;

        player = new PlayCenterController(context, this.liveBean.videoUrl);
        player.setPlayerListener(new LivePlayerListener(this));

        view = new LivePreviewView(context, player.getVideoView(), this, this);
        view.bind(liveBean);
    }

    @Override
    public void onBack() {
        setPreviewResult(false);
        ((Activity) mContext).finish();
    }

    @Override
    public void onImport() {
        setPreviewResult(true);
        ((Activity) mContext).finish();
    }

    /**
     * isJump is true only when called from onImport, so need_import tells an import exit apart
     * from a back exit.
     */
    private void setPreviewResult(boolean isJump) {
        Intent intent = new Intent();
        intent.putExtra("is_select_media", view.getIsSelected());
        intent.putExtra("need_import", isJump);
        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public View getView() {
        return view;
    }


    @Override
    public void onEnterScope() {
        super.onEnterScope();
        player.start();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        player.pause();
    }

    @Override
    public boolean handleBack(int keyCode) {
        setPreviewResult(false);
        return super.handleBack(keyCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.destroy();
    }
}
