/*
 * Base presenter for the template-detail page. It owns the TemplateDetailView, a
 * TemplateDetailManager that loads data, a video player and a login broadcast receiver. The
 * material detail arrives either through bindDetail or, when only an id was set, through
 * dataStore.load on entering scope; onMaterialLoaded then binds the view, requests the template
 * detail and builds the player. The setStopped/setStarted flag decides whether leaving scope only
 * pauses, or also destroys the player and unregisters the receiver.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.business.entry.entrance.MaterialDetailExtend;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;
import com.taobao.tixel.magicwand.common.dialog.builder2.LoadingDialog2;
import com.taobao.tixel.magicwand.common.player.PlayCenterController;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class TemplateDetailPresenter extends BasePresenter2 implements TemplateDetailView.Listener, TemplateDetailManager.Callback {
    /**
     * Drops broadcasts once the host activity is finishing. Otherwise it reads the login source
     * from the extras, defaulting to -1, and converts the action string into a LoginAction for
     * onLoginResult.
     */
    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (((Activity)mContext).isFinishing()) {
                return;
            }

            int source = -1;
            if (intent != null && intent.getExtras() != null) {
                source = intent.getExtras().getInt("login_source", -1);
            }
            LoginAction action = LoginAction.valueOf(intent.getAction());
            onLoginResult(action, source);
        }
    }

    private void showToast(String toast) {
        ToastUtil.toastShowOnce(mContext, toast);
    }

    private void showToastAsync(String toast) {
        ToastUtil.toastShowOnce(mContext, toast);
    }

    protected LoadingDialog2 loadingDialog;
    protected TemplateDetailView templateView;
    protected TemplateDetailManager dataStore;
    private PlayCenterController player;
    private boolean isStopped = false;
    private boolean isInScope = false;
    /**
     * Set when onExitScope unregisters the receiver, so onEnterScope registers it again exactly
     * once.
     */
    private boolean loginReceiverReleased = false;

    private final LoginReceiver loginReceiver = new LoginReceiver();
    abstract void onLoginResult(LoginAction action, int source);
    abstract void initView();

    /**
     * dataStore and templateView must exist before initView runs, because subclasses use
     * templateView there. That call happens inside this constructor, before any subclass fields
     * are assigned.
     */
    TemplateDetailPresenter(Context context, int ratioType, boolean isInDetailActivity) {
        super(context);
        dataStore = new TemplateDetailManager(ratioType, this);
        templateView =
            new TemplateDetailView(context, ratioType, this, isInDetailActivity);
        initView();
    }

    @Override
    public void onDetailLoaded(TemplateDetailBean detail) {
        // onUseClick is replayed only while the loading dialog is showing. A detail that arrives
        // with no dialog up, such as from the fetch in onMaterialLoaded, causes no navigation.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            onUseClick();
        }
    }

    private void initPlayer(MaterialDetail detail) {

        // The video url comes from the detail's extend JSON parsed as MaterialDetailExtend;
        // without it, or without a videoConfig, no player is built. An existing player is
        // destroyed before being replaced, so only one is alive.
        if (detail != null && detail.getExtend() != null) {
          MaterialDetailExtend materialDetailExtend =
              JSON.parseObject(detail.getExtend(), MaterialDetailExtend.class);
          if (materialDetailExtend != null && materialDetailExtend.videoConfig != null) {
              String videoUrl = materialDetailExtend.videoConfig.url;
              Log.e("jdoe", "video url: " + videoUrl + "  image url:" + detail.getLogoUrl());
              if (player != null) {
                  player.destroy();
              }

              player = new PlayCenterController(mContext);
              player.changeUrl(videoUrl);
              player.setPlayerListener(new PlayerEventRelay(this));
              templateView.setVideoView(player.getVideoView());
          }
        }
    }

    @Override
    public void onMaterialLoaded(MaterialDetail detail) {
        templateView.bindDetail(detail);
        dataStore.fetchDetail();
        // The player is built here but started only while the page is in scope; otherwise
        // onEnterScope starts it later.
        initPlayer(detail);
        if (player != null && isInScope) {
            player.start();
        }
    }



    @Override
    public View getView() {
        return templateView;
    }


    /**
     * Used when the caller already has the detail; the player is prepared but not started until
     * onEnterScope.
     */
    public void bindDetail(MaterialDetail materialDetail) {
        ProjectParams.setTemplateId(materialDetail.getTid());
        dataStore.setMaterialDetail(materialDetail);
        templateView.bindDetail(materialDetail);
        initPlayer(materialDetail);
    }

    public void setTemplateId(int materialId) {
        ProjectParams.setTemplateId(materialId);
        dataStore.setTemplateId(materialId);
    }


    @Override
    public void onEnterScope() {
        super.onEnterScope();
        isInScope = true;
        if (loginReceiverReleased) {
            LoginBroadcastHelper.registerLoginReceiver(mContext, loginReceiver);
            loginReceiverReleased = false;
        }
        Map<String, String> params = new HashMap<>();
        params.put("template_id", String.valueOf(ProjectParams.getTemplateId()));
        params.put("templateposition_id", String.valueOf(ProjectParams.getTemplateSlidePos()));
        TrackUtils.sendHomeClick("", params);

        // A player kept from a paused exit is resumed. If the page was stopped, an existing player
        // is started, or a new one is built from the detail and started. Without a detail,
        // dataStore.load fetches it and onMaterialLoaded finishes the setup.
        MaterialDetail detail = dataStore.getMaterialDetail();
        if (detail != null) {
            if (!isStopped && player != null) {
                player.resume();
            } else {
                if (player != null) {
                    player.start();
                } else {
                    initPlayer(detail);
                    if (player != null) {
                        player.start();
                    }
                }
            }
        } else {
            dataStore.load(this);
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        isInScope = false;
        // When stopped, the player and the receiver are released entirely; when merely out of
        // scope, playback is paused so onEnterScope can resume it.
        if (isStopped) {
            if (player != null) {
                player.destroy();
                player = null;
            }
            LoginBroadcastHelper.unregisterLoginReceiver(mContext, loginReceiver);
            loginReceiverReleased = true;
        } else {
            if (player != null) {
                player.pause();
            }
        }
    }

    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(mContext);
        }
        loadingDialog.show();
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
        dataStore.clear();
        if (player != null) {
            // The listener is detached before destroy so that no late event reaches the view.
            player.setPlayerListener(null);
            player.destroy();
            player = null;
        }
    }

    @Override
    public void onError(String errorMessage) {
        // Both error paths dismiss a pending loading dialog so a waiting use-click does not leave
        // it up, then post the toast through ThreadUtils.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ThreadUtils.post(2, () -> showToastAsync(errorMessage));
    }

    @Override
    public void onInvalid(String errorMessage) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ThreadUtils.post(2, () -> showToast(errorMessage));
    }

    public void setStopped() {
        isStopped = true;
    }

    public void setStarted() {
        isStopped = false;
    }

    @Override
    public void onPlayClick() {
        // Ignored while no player exists, for example before the detail has loaded or after a
        // stopped exit.
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.resume();
        }
    }
}
