/*
 * Drives the export preview. It plays the exported file through a VideoPlayerManager whose view
 * sits inside ExportPreviewContainer, starting playback when the screen enters scope and pausing
 * it on exit. Publishing is handed to a PublishPresenter. The back key and the publish result both
 * end in handleFinish, which chains back by export source and ends the session.
 */
package com.taobao.tixel.magicwand.business.exportpreview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.publish.PublishPresenter;
import com.taobao.tixel.magicwand.common.navigate.ConvenientActivityJumpHelper;
import com.taobao.tixel.magicwand.common.player.VideoPlayerManager;
import com.taobao.tixel.magicwand.common.ut.UTHelper;
import com.taobao.tixel.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ExportPreviewPresenter extends BasePresenter implements ExportPreviewContainer.IExportPreviewContainerCallBack {

    public final ExportPreviewContainer mVideoPreviewContainer;
    public final PublishPresenter mPublishPresenter;
    public final VideoPlayerManager mVideoPlayerManager;
    public String mPath = "";
    public final int mExportSrc;

    public ExportPreviewPresenter(Context context,String path,float ratio,int exportSrc) {
        super(context);
        mPath = path;
        mExportSrc = exportSrc;
        // The player must exist before the container, because the container takes its video view
        // in its constructor.
        mVideoPlayerManager = new VideoPlayerManager(context,mPath);
        mVideoPreviewContainer = new ExportPreviewContainer(context,mVideoPlayerManager.getVideoView(),ratio,this);
        mPublishPresenter = new PublishPresenter(context);
    }

    @Override
    public void onCreate() {
        mPublishPresenter.performCreate();
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        mVideoPlayerManager.start();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        mVideoPlayerManager.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPublishPresenter.performDestroy();
        mVideoPlayerManager.destroy();
    }

    @Override
    public View getView() {
        return mVideoPreviewContainer;
    }



    @Override
    public void onPublishClick() {
        // An empty or null path shows a toast instead of opening publish, and no click statistic
        // is sent.
        if(TextUtils.isEmpty(mPath)) {
            ToastUtils.toastShow(mContext,"发布视频丢失");
        }
        else {
            mPublishPresenter.jumpToPublish(mPath);
            UTHelper.statControlClick("publish",null);
        }
    }

    public void onActivityResult(Intent data){
        // Success means handlePublishResult returned a non-empty string. The screen is finished
        // before the outcome is reported, and a result event is sent on every activity result.
        boolean success = !TextUtils.isEmpty(mPublishPresenter.handlePublishResult(data));
        handleFinish();
        statPublish(success);
    }

    public final void statPublish(boolean success){
        Map<String,String> param = new HashMap<>();
        param.put("result",success?"1":"0");
        UTHelper.statCustomEvent("publish",param);
    }

    public void handleFinish(){
        ConvenientActivityJumpHelper.handleChainBack(mExportSrc);
        Session.end();
    }

    @Override
    public boolean performBack(int keyCode) {
        handleFinish();
        return true;
    }
}
