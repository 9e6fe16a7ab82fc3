/*
 * Base presenter whose lifecycle is driven by its hosting activity through the final perform*
 * methods. Each phase is first reported to the process-wide PresenterLifecycleListeners, and the
 * subclass hook then runs only if checkData passes. performCreate clears the destroyed flag and,
 * for presenters that opt in through needsKeyboardWatch, attaches a keyboard observer to the
 * activity's content view. performDestroy detaches that observer and then sets the flag. The
 * presenter also stores per-screen string params and can show a confirm dialog whose close result
 * may finish the activity.
 */
package com.taobao.tixel.pifoundation.arch;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.pifoundation.R;
import com.taobao.tixel.pifoundation.arch.lifecycle.LifecycleView;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.ui.DialogKeys;
import com.taobao.tixel.pifoundation.ui.UiDelegate;
import com.taobao.tixel.pifoundation.util.KeyboardHeightObserver;
import com.taobao.tixel.pifoundation.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * presenter类中的基础工作
 */
public abstract class BasePresenter2 implements LifecycleView, KeyboardHeightObserver.Listener {

    public interface CloseListener {
        /**
         * dialog关闭时候的回调
         */
        void onCloseEvent();

    }

    public Context mContext;

    /**
     * Shared by every presenter instance. Listeners added here stay registered for the life of the
     * process and receive events from all presenters.
     */
    private static List<PresenterLifecycleListener> presenterListeners = new ArrayList<>();


    public Map<String, String> params = new HashMap<>();

    public BasePresenter2(Context context) {
        mContext = context;
    }

    private boolean isDestroy = false;

    /**
     * 处理dialog类型，根据用户点击返回相应的消息
     */
    private Unit handleCloseEvent(CloseListener closeListener, JSONObject paramJson) {
        // The action type falls back to the default mode when the callback payload or its
        // action-type entry is missing. Only the alternate mode runs the listener and then
        // finishes the activity; any other value does nothing. The method returns null as the Unit
        // the callback lambda expects.
        int actionType = DialogKeys.instance.getModeDefault();
        if (paramJson == null || (paramJson.getInteger(DialogKeys.instance.getActionTypeKey()) == null)) {

        } else {
            actionType = paramJson.getInteger(DialogKeys.instance.getActionTypeKey());
        }

        if (actionType == DialogKeys.instance.getModeAlt()) {
            //执行后续
            if (closeListener != null) {
                closeListener.onCloseEvent();
            }
            finish();
        }
        return null;
    }

    //步骤切换监听处理
    public static void onSegmentSelected(PresenterLifecycleListener listener) {
        // Null and duplicate listeners (compared with equals) are ignored, so each listener is
        // notified at most once per event.
        if (listener == null || presenterListeners.contains(listener)) {
            return;
        }
        presenterListeners.add(listener);
    }

    //通知步骤被创建
    private void notifyCreate() {
        for (PresenterLifecycleListener listener : presenterListeners) {
            if (listener != null) {
                listener.onPresenterCreate(this);
            }
        }
    }

    //通知步骤处于展示状态
    private void notifyEnterScope() {
        for (PresenterLifecycleListener listener : presenterListeners) {
            if (listener != null) {
                listener.onPresenterEnterScope(this);
            }
        }
    }

    //通知步骤已离开展示状态
    private void notifyExitScope() {
        for (PresenterLifecycleListener listener : presenterListeners) {
            if (listener != null) {
                listener.onPresenterExitScope(this);
            }
        }
    }

    //通知步骤已被销毁
    private void notifyDestroy() {
        for (PresenterLifecycleListener listener : presenterListeners) {
            if (listener != null) {
                listener.onPresenterDestroy(this);
            }
        }
    }

    public void onCreate() {

    }

    public void onDestroy() {

    }

    public void onEnterScope() {

    }

    public void onExitScope() {

    }

    @Override
    public final void performEnterScope() {
        // Listeners are notified before checkData is consulted, so they hear about the phase even
        // when the subclass hook is skipped.
        notifyEnterScope();
        if (checkData()) {
            onEnterScope();
        }
    }

    @Override
    public final void performExitScope() {
        notifyExitScope();
        if (checkData()) {
            onExitScope();
        }
    }

    @Override
    public final void performCreate() {
        notifyCreate();
        if (checkData()) {
            onCreate();
        }
        // Cleared after the hook and before the keyboard watch starts, which lets a presenter
        // created again after a destroy report false once more.
        isDestroy = false;
         //键盘处理
        startKeyboardWatch();
    }

    @Override
    public final void performDestroy() {
        notifyDestroy();
        if (checkData()) {
            onDestroy();
        }
         //键盘处理
        stopKeyboardWatch();
        // Set last, so isDestroy() still returns false inside the onDestroy hook and the listener
        // callbacks.
        isDestroy = true;
    }

    public Map<String, String> getParams() {
        return params;
    }

    protected boolean checkData() {
        return true;
    }

    /**
     * 存储页面接收到的传参
     */
    public void putParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * presenter finish activity
     */
    public void finish() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * 是否已经执行了presenter的onDestroy
     */
    public boolean isDestroy() {
        return isDestroy;
    }

    /**
     * trigger: 0 = back view clicked (finishes the activity), 1 = back key released
     */
    public boolean handleBack(int trigger) {
        // Trigger 0 finishes the hosting activity. The default always returns false, so a back-key
        // release is not consumed and the activity's normal back handling still runs. An override
        // returns true to consume it.
        if (trigger == 0) {
            finish();
        }
        return false;
    }

    /**
     * 是否参与键盘感应
     */
    public boolean needsKeyboardWatch() {
        return false;
    }

    /**
     * Created only by startKeyboardWatch, and only when watching is enabled and the context is an
     * Activity.
     */
    private KeyboardHeightObserver keyboardWatcher;

    /* proxy for keyboardWatch */
    @Override
    public void onKeyboardStateChanged(boolean show, int keyboardHeight) {
    }

    private void startKeyboardWatch() {
        // needsKeyboardWatch is checked again in stopKeyboardWatch, so its answer has to stay the
        // same for the whole life of the presenter for the observer registered here to be
        // unregistered.
        if (!needsKeyboardWatch()) return;

        if (mContext instanceof Activity) {
            // Watches the activity's android.R.id.content view and reports to this presenter, so
            // subclasses react by overriding onKeyboardStateChanged.
            keyboardWatcher = new KeyboardHeightObserver((((Activity) mContext).findViewById(android.R.id.content)), this);
            keyboardWatcher.register();
        }
    }

    private void stopKeyboardWatch() {
        if (!needsKeyboardWatch()) return;

        if (keyboardWatcher != null) {
            keyboardWatcher.unregister();
        }
    }

    protected void showConfirmDialog(int msg, CloseListener closeListener) {
        // The delegate registered under the dialog adapter key is cast to UiDelegate. msg is a
        // string resource id shown as the subtitle, and the buttons use the cancel and ok strings.
        UiDelegate dialog = (UiDelegate)
                ConfigRegistry.instance.getConfig().getDelegateByKey(DialogKeys.instance.getUiAdapterKey());
        JSONObject param = new JSONObject();
        param.put(DialogKeys.instance.getSubtitleKey(),
                ResourceUtils.getString(msg));
        param.put(DialogKeys.instance.getCancelButtonTitleKey(),
                ResourceUtils.getString(R.string.cancel));
        param.put(DialogKeys.instance.getCustomButtonTitleKey(),
                ResourceUtils.getString(R.string.ok));
        // The dialog's close payload goes to handleCloseEvent, which decides whether the listener
        // runs and the activity finishes.
        dialog.invokeWithCallback(mContext, param, (paramJson) -> {
            return handleCloseEvent(closeListener, paramJson);
        });
    }
}
