/*
 * Lets a logged-in viewer type a short danmaku message and publish it for the current video
 * through the network adapter. A DanmakuOpenEvent arrives via handleEvent, which stores the
 * callback and opens input. In landscape full screen, a SendMessageCallback is handed to
 * DialogActivity through its static inputRef. In portrait full screen or full-screen mode, the
 * shared dialog shows the inflated editor instead. Both paths end in send, whose
 * SendResultListener reports the outcome to the stored callback. Keyboard show and hide run as
 * tasks posted 100 ms later on the edit text, and these also register and unregister this panel
 * for back-key events.
 */
package com.taobao.avplayer.playercontrol.danmaku;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWLifecycleType;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.IDWVideoLifecycleListener2;
import com.taobao.avplayer.common.IDWBackKeyEvent;
import com.taobao.avplayer.common.IDWLifecycleListener;
import com.taobao.avplayer.common.IDWUserLoginAdapter;
import com.taobao.avplayer.core.model.DWRequest;
import com.taobao.avplayer.event.DWEvent;
import com.taobao.avplayer.event.DWEventCallback;
import com.taobao.avplayer.event.DWEventSubscriber;
import com.taobao.avplayer.playercontrol.hiv.DialogActivity;
import com.taobao.avplayer.playercontrol.hiv.HivTrackUtils;
import com.taobao.media.resource.R;

import java.util.HashMap;
import java.util.Map;

public class DanmakuPanel implements IDWVideoLifecycleListener2, IDWBackKeyEvent, IDWLifecycleListener, DWEventSubscriber {
    /**
     * Callback from the latest open event; SendResultListener reports to it and then sets it to
     * null, so each stored callback gets at most one result.
     */
    DWEventCallback eventCallback;
    DWContext context;
    IDWDanmakuSendMsgListener sendMsgListener;
    /**
     * Current text of the portrait editor, which SendClickListener reads, strips of newlines and
     * sends.
     */
    String mMsg;
    EditText mEditText;
    InputMethodManager mInputMethodManager;
    Dialog dialog;
    private View mHost;
    private DWLifecycleType lifecycleType;
    private View inputView;
    /**
     * Set once the portrait editor is inflated and attached to the dialog, so later opens reuse
     * the same views and listeners.
     */
    private boolean mInit;

    /**
     * Show input danmaku panel.
     */
    private void showDanmakuInput() {
        IDWUserLoginAdapter loginAdapter = context.getUserLoginAdapter();
        // When a login adapter exists and the user is signed out, only the login flow starts and
        // no input opens. A null adapter skips the login check entirely.
        if (null != loginAdapter && !loginAdapter.isLogin()) {
            loginAdapter.login(true);
            return;
        } else {
            if (this.context.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
                Map<String, String> map = HivTrackUtils.buildParams(context, null);
                HivTrackUtils.commitEvent(context, "barrageclick", map);
                Intent intent = new Intent(context.getActivity(), DialogActivity.class);
                SendMessageCallback messageCallback = new SendMessageCallback(this);
                try {
                    // The static slot is how DialogActivity reaches this panel; a later open
                    // replaces whatever callback was there before.
                    DialogActivity.inputRef.getAndSet(messageCallback);
                    context.getActivity().startActivity(intent);
                } catch (Throwable e) {
                    // A failure to start the activity is only logged, and the stored event
                    // callback stays unreported.
                    this.context.mTlogAdapter.logError("start danmaku dialog activity error:" + e);
                }

            } else if (this.context.screenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN || context.getFullScreenMode()) {
                // Portrait full screen or full-screen mode uses the in-page dialog, which is used
                // here without a null check and must already be assigned. Any other screen type
                // shows no input.
                Map<String, String> map = HivTrackUtils.buildParams(context, null);
                HivTrackUtils.commitEvent(context, "barrageclick", map);
                if (!mInit) {
                    mInit = true;
                    inputView = LayoutInflater.from(this.context.getActivity()).inflate(R.layout.dw_danma_normal_edit_layout, null);
                    inputView.findViewById(R.id.dw_danma_normal_edit_root).setOnClickListener(new KeyboardDismissListener(this));
                    mEditText = inputView.findViewById(R.id.dw_danma_normal_edit);
                    mEditText.addTextChangedListener(new MessageTextWatcher(this));

                    Button send = inputView.findViewById(R.id.dw_danma_normal_edit_send);
                    send.setOnClickListener(new SendClickListener(this));
                    dialog.setContentView(inputView);
                }
                this.showSoftKeyboard();
            }
        }
    }

    /**
     * Hides the soft keyboard and the input dialog after a short delay.
     */
    final void hideSoftKeyboard() {
        if (this.mEditText != null) {
            mEditText.postDelayed(new HideKeyboardTask(this), 100);

        }
    }

    /**
     * Publishes a danmaku message for the current video.
     *
     * @param msg message to send
     */
    final void send(String msg) {
        // Messages over 20 characters are rejected: 21 characters shows a toast and returns, while
        // exactly 20 passes. Empty text is not caught here, because both shown callers filter it
        // out before calling send.
        if (!TextUtils.isEmpty(msg) && msg.length() > 20) {
            this.context.showToast("弹幕信息不能超过20个字符！");
            return;
        }
        // Without a network adapter the send ends with a toast, and the event callback is left
        // unreported.
        if (null == this.context.mNetworkAdapter) {
            this.context.showToast("弹幕信息发送失败！");
            return;
        }
        DWRequest request = new DWRequest();
        request.responseClass = null;
        request.apiName = "mtop.taobao.social.barrage.publish";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.useWua = true;
        request.paramMap = new HashMap<>();
        // The namespace parameter is added only when the video source is TBVideo.
        if ("TBVideo".equals(context.getVideoSource())) {
            request.paramMap.put("namespace", Long.toString(600010501L));
        }
        request.paramMap.put("targetId", this.context.getVideoId());
        request.paramMap.put("content", msg);
        // vtime records the playback position at the moment of sending, as a decimal string.
        request.paramMap.put("vtime", Long.toString(context.getVideo().getCurrentPosition()));
        // The listener keeps msg so that the success path passes exactly this text to
        // sendMsgListener.
        this.context.mNetworkAdapter.sendRequest(new SendResultListener(this, msg), request);
    }

    /**
     * Show keyboard on dialog.
     *
     * @return true if showed.
     */
    private boolean showSoftKeyboard() {
        if (mEditText == null) {
            return false;
        }
        // The dialog is shown first so the edit text sits in a visible window by the time the
        // delayed task requests focus.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        mEditText.postDelayed(new ShowKeyboardTask(this), 100);
        return true;
    }

    public void openEvent(com.taobao.avplayer.event.type.DanmakuOpenEvent event, @Nullable DWEventCallback callback) {
        this.eventCallback = callback;
        showDanmakuInput();
    }

    @Override
    public void handleEvent(DWEvent event, @Nullable DWEventCallback callback) {
        // Every event is cast to DanmakuOpenEvent, so any other event type delivered here throws
        // ClassCastException.
        openEvent((com.taobao.avplayer.event.type.DanmakuOpenEvent) event, callback);
    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPlay() {

    }

    @Override
    public void onVideoSeekTo(int position) {

    }

    @Override
    public void onVideoPause(boolean isComplete) {

    }

    @Override
    public void onVideoProgressChanged(int percentage, int currentPosition, int duration) {

    }

    public void show() {

    }

    public void hide() {
        if (mHost != null) {
            mHost.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoClose() {

    }

    @Override
    public void onVideoError(Object obj, int what, int extra) {

    }

    @Override
    public void onVideoInfo(Object obj, long arg1, long arg2, long fps, Object dropFrames) {

    }

    @Override
    public void onVideoPrepared(Object video) {

    }

    @Override
    public void onVideoScreenChanged(DWVideoScreenType videoScreenType) {
        // Any screen change hides the host view.
        this.hide();
    }

    @Override
    public boolean onBackKeyDown(KeyEvent event) {
        // Consumes the back key: input closes after the usual delay, and the landscape callback is
        // cleared from DialogActivity's slot.
        hideSoftKeyboard();
        DialogActivity.inputRef.getAndSet(null);
        return true;
    }

    @Override
    public void onLifecycleChanged(DWLifecycleType lifecycleType) {
        this.lifecycleType = lifecycleType;
        // BEFORE, MID_BEGIN, MID_END and AFTER hide the host; MID calls show only outside
        // full-screen mode.
        if (lifecycleType == DWLifecycleType.BEFORE) {
            this.hide();
        } else if (lifecycleType == DWLifecycleType.MID) {
            if (!context.getFullScreenMode()) {
                this.show();
            }
        } else if (lifecycleType == DWLifecycleType.MID_BEGIN || lifecycleType == DWLifecycleType.MID_END || lifecycleType == DWLifecycleType.AFTER) {
            this.hide();
        }
    }

    /**
     * Callback receiving the text entered in the danmaku dialog activity.
     */
    public static abstract class SendCallback {

        /**
         * Called with the entered message.
         *
         * @param msg sending message
         */
        public abstract void callback(String msg);
    }
}
