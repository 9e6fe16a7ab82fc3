/*
 * Keeps the app-wide font scale, either chosen by the user or following the system setting, and
 * persists it in the default preference store. The singleton's constructor reads the stored scale
 * and sync flag and switches to the system band when syncing. It then reports the scale and
 * registers lifecycle callbacks. Only that constructor assigns fontScale, so a new scale takes
 * effect through a restart: setFontScale asks for confirmation before storing and restarting, and
 * promptRestart offers a restart when the system band has moved while syncing.
 */
package com.taobao.qui.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.common.track.TrackReporter;
import com.taobao.qianniu.core.preference.PreferenceFactory;
import com.taobao.qianniu.core.preference.config.ApplicationHolder;
import com.taobao.qui.ImageBridge;
import com.taobao.qui.feedBack.WarningDialog;

/**
 * 字体大小设置管理类
 */
public class QNUIFontModeManager {

    private static final String TAG = "QNUIFontModeManager";
    final static String KEY_FONT_SCALE = "FONT_SCALE_KEY";
    final static String KEY_FONT_SCALE_SYNC_FORM_SYSTEM = "FONT_SCALE_SYNC_FORM_SYSTEM_KEY";

    /**
     * System ratio captured at startup, defaulting to 1; getSystemFontScale falls back to it when
     * the live configuration cannot be read.
     */
    private float systemFontScale;
    private boolean syncWithSystem;
    /**
     * Once true, promptRestart stays silent.
     */
    boolean restartDeferred;
    private FontScale fontScale = FontScale.FONT_SCALE_NORMAL;

    boolean restartRequested;

    private QNUIFontModeManager() {
        initFontScale();
    }

    final void promptRestart(final Activity activity){
        if (isSyncWithSystem()){
            if (!restartDeferred){
                FontScale systemFontScale = getSystemFontScale();
                // Compares against the scale this process started with, not the stored name, so
                // each call shows the prompt again while the bands differ, until the restart is
                // deferred.
                if (fontScale != systemFontScale){

                    //持久化一下，确保下次启动时使用到
                    PreferenceFactory.getDefaultStore().putString(KEY_FONT_SCALE, systemFontScale.name());

                    WarningDialog warningDialog = new WarningDialog(activity).setWarningText("新的字体大小需要重启千牛才能生效");
                    warningDialog.setCancelButton("下次生效", new DeferRestartClickListener(this, warningDialog));
                    warningDialog.setSureButton("立即重启", new RestartClickListener(this, warningDialog, activity));
                    warningDialog.showAnimated(activity,false);
                }
            }
        }
    }

    /**
     * Starts the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP and then kills the current
     * process, so nothing after this call runs; without a launch intent it does nothing.
     */
    final void restartApp(Activity activity) {
        Intent intent = activity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Bands: a ratio up to 1.1 is normal, up to 1.24 is XL, up to 1.39 is XXL, and anything above
     * is XXXL; a system ratio of 1.3 gives XXL. Each constant's own scale (1.15, 1.28, 1.47) falls
     * in its own band, so mapping it back returns the same constant.
     */
    private FontScale scaleFromRatio(float ratio){
        if (ratio <= 1.1){
            return FontScale.FONT_SCALE_NORMAL;
        }
        else if(ratio <= 1.24){
            return FontScale.FONT_SCALE_XL;
        }
        else if(ratio <= 1.39){
            return FontScale.FONT_SCALE_XXL;
        }
        else {
            return FontScale.FONT_SCALE_XXXL;
        }
    }

    private void initFontScale() {
        Log.d(TAG, "initFontScale");
        fontScale = FontScale.getFontScale(PreferenceFactory.getDefaultStore().getString(KEY_FONT_SCALE, FontScale.FONT_SCALE_NORMAL.name()));
        systemFontScale = getApplication() != null ? (getApplication().getResources() != null) ? (getApplication().getResources().getConfiguration() != null) ? getApplication().getResources().getConfiguration().fontScale : 1 : 1 : 1;
        syncWithSystem = PreferenceFactory.getDefaultStore().getBoolean(KEY_FONT_SCALE_SYNC_FORM_SYSTEM, false);
        // When syncing, the system band wins over the stored name, and the store is rewritten so
        // the two agree.
        if (syncWithSystem){
            FontScale systemFontValue = getSystemFontScale();
            if (systemFontValue != fontScale){
                fontScale = systemFontValue;
                PreferenceFactory.getDefaultStore().putString(KEY_FONT_SCALE, fontScale.name());
            }
        }

        try {
            JSONObject json = new JSONObject();
            json.put("fontScale", fontScale.name());
            json.put("isAutoSync", syncWithSystem);
            TrackReporter.reportCount("Page_Component", "Point_FontScale", json.toJSONString(), 1.0);
        }catch (Throwable e){
            Log.e(TAG, "get current scale", e);
        }

        getApplication().registerActivityLifecycleCallbacks(new FontScaleLifecycleCallbacks(this));
    }

    private Application getApplication(){
        return ApplicationHolder.getInstance().getApplication();
    }

    /**
     * The holder defers construction to the first getInstance call, and class initialisation makes
     * it happen once.
     */
    private static class InstanceHolder {
        private static final QNUIFontModeManager INSTANCE = new QNUIFontModeManager();
    }

    public static QNUIFontModeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setFontScale(final FontScale scale, final boolean syncWithSystem, final Activity activity, final ResultCallback callback){
        // When both the sync flag and the requested scale match the current state nothing is
        // stored, and the caller just gets onSuccess.
        if (this.syncWithSystem != syncWithSystem || scale != fontScale){

            // With sync on, the requested scale is ignored and the system band is used.
            FontScale realFontScale = syncWithSystem ? getSystemFontScale() : scale;
            // A different effective scale needs a restart, so nothing is stored here:
            // ConfirmClickListener stores it after the user confirms, and a dismissal reports
            // onCancel through FontDismissListener.
            if (realFontScale != fontScale && realFontScale != null){
                WarningDialog warningDialog = new WarningDialog(activity).setCancelButtonText("取消").setWarningText("新的字体大小需要重启千牛才能生效");
                warningDialog.setDismissCallback(new FontDismissListener(this, callback));
                warningDialog.setSureButton("确定", new ConfirmClickListener(this, warningDialog, syncWithSystem, realFontScale, activity));
                warningDialog.show(activity);
            }
            else{
                // The effective scale is the same, so only the sync flag changed, for example sync
                // turned on while the system band equals the current scale; it is applied and
                // stored without a restart.
                this.syncWithSystem = syncWithSystem;
                PreferenceFactory.getDefaultStore().putBoolean(KEY_FONT_SCALE_SYNC_FORM_SYSTEM, syncWithSystem);
                if (callback != null){
                    callback.onSuccess();
                }
            }
        }
        else{
            if (callback != null){
                callback.onSuccess();
            }
        }
    }

    // 按当前字体档位缩放尺寸，上限为 30
    public float scaleSize(float size){
        if (getFontScale2() == FontScale.FONT_SCALE_NORMAL){
            return size;
        }
        // The result stays between the original size and 30 and never shrinks. XL with 14 gives
        // floor(16.1) = 16. XXXL with 28 gives 41, which is capped to 30. XXXL with 40 stays 40
        // because the cap is below the input.
        return Math.max(Math.min((float)Math.floor(getFontScale2().getScale() * size), 30), size);
    }

    // 按当前字体档位缩放尺寸，上限为 30dp 换算后的像素值
    public float scaleSizeClamped(float size){
        if (getFontScale2() == FontScale.FONT_SCALE_NORMAL){
            return size;
        }
        // Same rule as scaleSize, but the cap is ImageBridge.dp2px of 30 for the application.
        return Math.max(Math.min((float)Math.floor(getFontScale2().getScale() * size), ImageBridge.dp2px(getApplication(), 30)), size);
    }

    public FontScale getFontScale2(){
        return fontScale;
    }

    public boolean isSyncWithSystem(){
        return syncWithSystem;
    }

    public FontScale getSystemFontScale(){
        // Reads the live configuration on each call, so it follows system changes made after
        // startup.
        float systemScaleValue = getApplication() != null ? (getApplication().getResources() != null) ? (getApplication().getResources().getConfiguration() != null) ? getApplication().getResources().getConfiguration().fontScale : systemFontScale : systemFontScale : systemFontScale;
        return scaleFromRatio(systemScaleValue);
    }

    public enum FontScale{
        FONT_SCALE_NORMAL(1),
        FONT_SCALE_XL(1.15F),
        FONT_SCALE_XXL(1.28F),
        FONT_SCALE_XXXL(1.47F);

        float scale;

        FontScale(float scale) {
            this.scale = scale;
        }

        /**
         * Null, empty or unknown names all give FONT_SCALE_NORMAL, so an unrecognised stored value
         * falls back to normal.
         */
        public static FontScale getFontScale(String scaleName){
            if (TextUtils.isEmpty(scaleName)){
                return FONT_SCALE_NORMAL;
            }

            switch (scaleName){
                case "FONT_SCALE_NORMAL":
                    return FONT_SCALE_NORMAL;
                case "FONT_SCALE_XL":
                    return FONT_SCALE_XL;
                case"FONT_SCALE_XXL":
                    return FONT_SCALE_XXL;
                case "FONT_SCALE_XXXL":
                    return FONT_SCALE_XXXL;
                default:
                    return FONT_SCALE_NORMAL;
            }
        }

        public float getScale() {
            return scale;
        }
    }

    public interface ResultCallback{
        void onSuccess();
        void onCancel();
    }

}
