/*
 * Holds the string keys and two integer mode values that dialog code reads, exposed through
 * getters on one shared instance; the private constructor leaves instance as the only object.
 */
package com.taobao.tixel.pifoundation.ui;

public final class DialogKeys {

    /**
     * Created in the first static block, before the key strings are assigned; the getters read the
     * static fields only when called, so outside callers see the assigned values.
     */
    public static final DialogKeys instance;
    private static final int modeAlt = 1;
    private static final int modeDefault = 0;
    private static final String uiAdapterKey;
    static {
        instance = new DialogKeys();
    }

    public final String getUiAdapterKey() {
        return uiAdapterKey;
    }

    public final String getTitleKey() {
        return titleKey;
    }

    public final String getSubtitleKey() {
        return subtitleKey;
    }

    public final String getCancelButtonTitleKey() {
        return cancelButtonTitleKey;
    }

    public final String getCustomButtonTitleKey() {
        return customButtonTitleKey;
    }

    public final String getAlertCloseShowKey() {
        return alertCloseShowKey;
    }

    public final String getActionTypeKey() {
        return ACTION_TYPE;
    }

    public final int getModeDefault() {
        return modeDefault;
    }

    public final int getModeAlt() {
        return modeAlt;
    }

    private DialogKeys() {
    }

    static {
        // Runs after the first static block in textual order; assigning these blank finals above
        // their declarations is legal because each is set by simple name exactly once.
        uiAdapterKey = "ui_adapter_interface";
        alertLeftButtonKey = "alert_left_button";
        alertRightButtonKey = "alert_right_button";
        titleKey = "title";
        subtitleKey = "subtitle";
        cancelButtonTitleKey = "cancelButtonTitle";
        customButtonTitleKey = "customButtonTitle";
        alertCloseShowKey = "alert_close_show";
        ACTION_TYPE = "actionType";
    }

    private static final String alertLeftButtonKey;
    private static final String alertRightButtonKey;
    private static final String titleKey;
    private static final String subtitleKey;
    private static final String cancelButtonTitleKey;
    private static final String customButtonTitleKey;
    private static final String alertCloseShowKey;
    private static final String ACTION_TYPE;
}
