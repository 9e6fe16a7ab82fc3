/*
 * Drives a template detail page. The constructor builds a TemplateModel and a TemplateDetailView,
 * passes this presenter as the callback for both, and then lets the subclass configure the view.
 * When the page enters scope, the presenter logs a display event and then either requests the
 * template detail or restarts the preview video. When it leaves scope, it either tears the player
 * and login receiver down or only pauses. Model callbacks push the detail into the view, start the
 * video and dismiss the loading dialog. Login broadcasts are handed to the subclass through
 * handleLoginChange.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;
import com.taobao.tixel.magicwand.common.dialog.LoadingDialog;
import com.taobao.tixel.magicwand.common.player.PlayerListener;
import com.taobao.tixel.magicwand.common.player.VideoPlayerManager;
import com.taobao.tixel.magicwand.common.ut.UTHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseTemplatePresenter extends BasePresenter
    implements TemplateDetailView.ITemplateViewCallBack, TemplateModel.ITemplateModelCallBack {

    /**
     * Set through flagFromSlide. When true, onExitScope destroys the player and unregisters the
     * receiver, and onEnterScope restarts playback from the beginning instead of resuming.
     */
    private boolean mFromSlide = false;
    protected TemplateModel mTemplateDetailModel;
    protected TemplateDetailView mTemplateView;
    private VideoPlayerManager mVideoPlayerManager;
    protected LoadingDialog mLoadingDialog;

    private final LoginReceiver mLoginReceiver = new LoginReceiver();
    /**
     * Records whether the receiver is registered, so onEnterScope registers it again only after a
     * slide exit has removed it, never twice.
     */
    private boolean mLoginReceiverRegistered = false;

    BaseTemplatePresenter(Context context, int tid, boolean mFromArbitrate) {
        super(context);
        mTemplateDetailModel = new TemplateModel(tid, this);
        mTemplateView = new TemplateDetailView(context, tid, this, mFromArbitrate);
        // Runs while the subclass constructor body has not run yet, so overrides must not rely on
        // fields set there.
        configView();
    }

    abstract void configView();

    abstract void handleLoginChange(LoginAction action, int loginSource);

    public void flagFromSlide() {
        mFromSlide = true;
    }

    public void clearFlagFromSlide() {
        mFromSlide = false;
    }

    /**
     * Stores the detail in Session, the model and the view, and builds the player without starting
     * it; playback begins in onEnterScope.
     */
    public void setTemplateDetail(MaterialDetail materialDetail) {
        Session.setTemplateId(materialDetail.getTid());
        mTemplateDetailModel.setMaterialDetail(materialDetail);
        mTemplateView.updateData(materialDetail);
        setupVideo(materialDetail);
    }

    public void setTemplateId(int templateId) {
        Session.setTemplateId(templateId);
        mTemplateDetailModel.setTemplateId(templateId);
    }

    @Override public void onCreate() {
        super.onCreate();
        LoginBroadcastHelper.registerLoginReceiver(mContext, mLoginReceiver);
        mLoginReceiverRegistered = true;
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        if (!mLoginReceiverRegistered) {
            LoginBroadcastHelper.registerLoginReceiver(mContext, mLoginReceiver);
            mLoginReceiverRegistered = true;
        }
        Map<String, String> kv = new HashMap<>();
        kv.put("template_id", String.valueOf(Session.templateId()));
        kv.put("templateposition_id", String.valueOf(Session.templateSlidePos()));
        UTHelper.statControlDisplay("", kv);
        MaterialDetail detail = mTemplateDetailModel.getMaterialDetail();
        // With no detail yet, the request is made here, and onDetailRetrieveSucc later builds and
        // starts the video.
        if (detail == null) {
            mTemplateDetailModel.requestDetail(this);
        } else {
            // A normal return with a live player resumes from its position. Otherwise playback
            // starts over, and the player is rebuilt first if a slide exit destroyed it and set it
            // to null.
            if (!mFromSlide && mVideoPlayerManager != null) {
                mVideoPlayerManager.resume();
            } else {
                if (mVideoPlayerManager != null) {
                    mVideoPlayerManager.start();
                } else {
                    setupVideo(detail);
                    // setupVideo leaves the player null when the detail has no video config, so
                    // this check is still needed.
                    if (mVideoPlayerManager != null) {
                        mVideoPlayerManager.start();
                    }
                }
            }
        }
    }

    private void setupVideo(MaterialDetail detail) {
        // Returning early here leaves any existing player as it was.
        if (detail == null || detail.getExtend() == null || detail.getExtend().videoConfig == null) return;
        String videoUrl = detail.getExtend().videoConfig.url;
        // The previous player is destroyed before it is replaced, since setTemplateDetail and
        // onDetailRetrieveSucc can both call this.
        if (mVideoPlayerManager != null) {
            mVideoPlayerManager.destroy();
        }
        mVideoPlayerManager = new VideoPlayerManager(mContext);
        mVideoPlayerManager.setup(videoUrl);
        mVideoPlayerManager.setPlayerListener(new PlayerListener() {
            // The cover is hidden when the media starts, the play button is hidden while playing,
            // and it is shown again on every pause, manual or not.
            @Override public void onMediaStart() {
                mTemplateView.hideCover();
            }

            @Override public void onMediaPlay() {
                mTemplateView.hidePlayBtn();
            }

            @Override public void onMediaPause(boolean manually) {
                mTemplateView.showPlayBtn();
            }
        });
        mTemplateView.configPlayerView(mVideoPlayerManager.getVideoView());
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        // A slide exit does a full teardown; onEnterScope rebuilds the player and registers the
        // receiver again.
        if (mFromSlide) {
            if (mVideoPlayerManager != null) {
                mVideoPlayerManager.destroy();
                mVideoPlayerManager = null;
            }

            LoginBroadcastHelper.unregisterLoginReceiver(mContext, mLoginReceiver);
            mLoginReceiverRegistered = false;
        } else {
            if (mVideoPlayerManager != null) {
                mVideoPlayerManager.pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginBroadcastHelper.unregisterLoginReceiver(mContext, mLoginReceiver);
        mTemplateDetailModel.clear();
        if (mVideoPlayerManager != null) {
            // The listener is detached first, so the destroyed player can no longer call into the
            // view.
            mVideoPlayerManager.setPlayerListener(null);
            mVideoPlayerManager.destroy();
        }
    }

    @Override
    public View getView() {
        return mTemplateView;
    }

    @Override public void onDetailRetrieveSucc(MaterialDetail detail) {
        mTemplateView.updateData(detail);
        // Resources are requested right after the detail arrives; the result comes back through
        // onResRetrieveSucc or onResRetrieveFail.
        mTemplateDetailModel.requestRes();
        setupVideo(detail);
        if (mVideoPlayerManager != null) {
            mVideoPlayerManager.start();
        }
    }

    @Override public void onDetailRetriveFail(String errMsg) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        ToastUtil.toastShowOnce(mContext, errMsg);
    }

    @Override public void onResRetrieveSucc(TemplateDetailBean mTemplateDetailBean) {
        // A showing dialog means a user click was waiting for resources, so the follow action runs
        // now; otherwise the load only completes quietly.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            onFollowClick();
        }
    }

    @Override public void onResRetrieveFail(String errMsg) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        ToastUtil.toastShowOnce(mContext, errMsg);
    }

    @Override
    public void onPlaybtnClick() {
        // The player is null when the detail has no video config or after a slide exit.
        if (mVideoPlayerManager == null) return;

        if (mVideoPlayerManager.isPlaying()) {
            mVideoPlayerManager.pause();
        } else {
            mVideoPlayerManager.resume();
        }
    }

    protected void showLoadingDialog() {
        // The dialog is created lazily once and then reused on each later call.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
        }
        mLoadingDialog.show();
    }

    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // mContext must be an Activity; once it is finishing, broadcasts are ignored.
            if (((Activity)mContext).isFinishing()) {
                return;
            }

            // Stays -1 when the intent has no extras or no login_source entry.
            int loginSource = -1;
            if (intent != null && intent.getExtras() != null) {
                loginSource = intent.getExtras().getInt("login_source", -1);
            }

            // The action string is mapped to the enum by name; valueOf throws
            // IllegalArgumentException for a name that LoginAction does not declare.
            LoginAction action = LoginAction.valueOf(intent.getAction());
            handleLoginChange(action, loginSource);
        }
    }
}
