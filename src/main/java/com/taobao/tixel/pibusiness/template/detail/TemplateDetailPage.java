/*
 * Base presenter for a template detail screen that owns a TemplateDetailView, a
 * TemplateDetailManager and a video player built from the material's extend JSON. Scope changes
 * drive playback: entering resumes or starts the player, or asks the manager to load the template
 * when no detail is held. Exiting pauses the player, or after markBackground destroys it and drops
 * the login receiver until the next entry. The manager answers through the listener callbacks, and
 * subclasses supply initContent and onLoginAction.
 */
package com.taobao.tixel.pibusiness.template.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.dialog.LoadingDialogController;
import com.taobao.tixel.pibusiness.common.player.MediaPlayCenterWrapper;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pibusiness.template.detail.bean.TemplateDetailBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;
import com.taobao.tixel.pimarvel.model.base.MaterialDetailExtend;

import java.util.HashMap;
import java.util.Map;

/**
 * 模板详情页基类
 */

public abstract class TemplateDetailPage extends BasePresenter2 implements TemplateDetailView.ViewCallback,
    TemplateDetailManager.TemplateDetailListener {
    protected TemplateDetailView view;
    protected TemplateDetailManager presenter;
    protected LoadingDialogController dialog;
    private MediaPlayCenterWrapper player;
    /**
     * Set by markBackground. Decides whether onExitScope only pauses the player or releases it
     * along with the login receiver.
     */
    private boolean paused = false;
    /**
     * True while onExitScope has the login receiver unregistered, so that onEnterScope registers
     * it again exactly once.
     */
    private boolean loginReceiverReleased = false;
    /**
     * Wall-clock millis of the last player start, 0 until one happens; read by getPlayDuration.
     */
    long playStartTime = 0;

    TemplateDetailPage(Context context, int ratio, boolean isSelect) {
        super(context);
        presenter = new TemplateDetailManager(ratio, this);
        view = new TemplateDetailView(context, ratio, this, isSelect);
        initContent();
        MaterialCenter.init(context, "qinpai");
    }

    private void showFailToast(String api) {
        ToastUtil.toastShowOnce(mContext, api);
    }

    private void showErrorToast(String message) {
        ToastUtil.toastShowOnce(mContext, message);
    }

    /**
     * Creates the loading dialog lazily and reuses it. onDetailReady continues only while this
     * dialog is showing.
     */
    protected void showDialog() {
        if (dialog == null) {
            dialog = new LoadingDialogController(mContext);
        }
        dialog.show();
    }

    public void markBackground() {
        paused = true;
    }

    public void markForeground() {
        paused = false;
    }

    @Override
    public void onPlayToggle() {
        if (this.player == null) {
            return;
        }
        if (player.isPlaying()) {
            if (this.player != null) {
                player.pause();
            }
        } else {
            if (this.player != null) {
                player.resume();
            }
        }
    }

    protected long getPlayDuration() {
        // Returns 0 before any start. Otherwise, a start at 10000 ms read at 13500 ms gives 3500.
        if (playStartTime <= 0) {
            return 0L;
        }
        return System.currentTimeMillis() - playStartTime;
    }

    @Override
    public void onMaterialReady(MaterialDetail detail) {
        view.showDetail(detail);
        presenter.requestMaterialDetail();
        prepareVideo(detail);
        // prepareVideo leaves the player null when the detail has no video config, hence the
        // check.
        if (this.player != null) {
            player.start();
        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onDetailReady(TemplateDetailBean detailBean) {
        // onContinue runs only if the loading dialog is still showing. If it was never shown or
        // was already dismissed, the detail is dropped here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            onContinue();
        }
    }

    @Override
    public void onDetailFailed(String msg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ThreadManager.postOnce(2, () -> showFailToast(msg));
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        if (loginReceiverReleased) {
            LoginBroadcastHelper.registerLoginReceiver(mContext, loginReceiver);
            loginReceiverReleased = false;
        }
        Map<String, String> map = new HashMap<>();
        map.put("template_id", String.valueOf(ProjectParams.getTemplateId()));
        map.put("templateposition_id", String.valueOf(ProjectParams.getTemplateSlidePos()));
        TrackUtils.sendPageClickSimple("editingdetail", "", map);
        MaterialDetail md = presenter.getMaterialDetail();
        // With a detail already held, there are three cases. A foreground page with a player
        // resumes it. A page marked background but still holding a player starts it. A page whose
        // player was destroyed rebuilds it before starting.
        if (md != null) {
            if (paused == false && player != null) {
                player.resume();
            } else if (player != null) {
                player.start();
            } else {
                prepareVideo(md);
                if (this.player != null) {
                    player.start();
                }
            }
        } else {
            // No detail yet, so loading is handed to the manager with this page as the listener.
            presenter.loadTemplate(this);
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        // A background exit frees the player and the login receiver. A foreground exit only
        // pauses, so onEnterScope can resume it.
        if (paused) {
            if (this.player != null) {
                this.player.destroy();
                this.player = null;
            }
            LoginBroadcastHelper.unregisterLoginReceiver(mContext, loginReceiver);
            loginReceiverReleased = true;
        } else {
            if (this.player != null) {
                this.player.pause();
            }
        }
    }

    /**
     * md must be non-null, since its tid is read first. The video is prepared but not started
     * here.
     */
    public void bindDetail(MaterialDetail md) {
        ProjectParams.setTemplateId(md.getTid());
        presenter.setMaterialDetail(md);
        view.showDetail(md);

        prepareVideo(md);
    }

    public void setTemplateId(int templateId) {
        ProjectParams.setTemplateId(templateId);
        presenter.setTemplateId(templateId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LoginBroadcastHelper.registerLoginReceiver(mContext, loginReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginBroadcastHelper.unregisterLoginReceiver(mContext, loginReceiver);
        presenter.clear();
        if (this.player != null) {
            player.setPlayerListener(null);
            this.player.destroy();
            this.player = null;
        }
    }

    @Override
    public void onLoadFailed(String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        ThreadManager.postOnce(2, () -> showErrorToast(message));
    }

    /**
     * Returns quietly, leaving any existing player in place, when the detail, its extend string,
     * the parsed MaterialDetailExtend or its videoConfig is null.
     */
    private void prepareVideo(MaterialDetail md) {
        if (md == null) {
            return;
        }
        String extend = md.getExtend();
        if (extend == null) {
            return;
        }
        MaterialDetailExtend materialDetailExtend = JSON.parseObject(extend, MaterialDetailExtend.class);
        if (materialDetailExtend == null) {
            return;
        }
        if (materialDetailExtend.videoConfig == null) {
            return;
        }

        String url = materialDetailExtend.videoConfig.url;
        Log.e("jdoe", "video url: " + url + "  image url:" + md.getLogoUrl());
        // The earlier player is destroyed before the new one replaces it, so the page holds one
        // player at a time.
        if (this.player != null) {
            this.player.destroy();
        }
        this.player = new MediaPlayCenterWrapper(mContext);
        this.player.changeUrl(url);
        this.player.setPlayerListener(new PlayerStateListener(this));
        // Handing over the new video view also makes the cover visible again until the next start
        // event fades it out.
        view.setVideoView(this.player.getVideoView());
    }

    abstract void onLoginAction(LoginAction action, int loginSource);

    abstract void initContent();

    private final LoginReceiver loginReceiver = new LoginReceiver();

    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The cast requires the page context to be an Activity. Broadcasts that arrive while
            // it is finishing are ignored.
            if (((Activity) mContext).isFinishing()) {
                return;
            }
            int loginSource = -1;
            if (intent != null && intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                // Stays -1 when the intent has no extras or no login_source entry.
                loginSource = bundle.getInt("login_source", -1);
            }
            // The intent action must name a LoginAction constant, since valueOf throws
            // IllegalArgumentException otherwise.
            final LoginAction action = LoginAction.valueOf(intent.getAction());
            onLoginAction(action, loginSource);
        }
    }
}
