/*
 * Singleton holder of fixed string identifiers: action names for export, media append, cover
 * selection and template preview, checkbox and radio resource names, and a base environment key.
 * The constants are private and reached through getters on INSTANCE. The private constructor keeps
 * INSTANCE the only object.
 */
package com.taobao.tixel.pibusiness.bridge;

public final class ActionNames {

    /**
     * Created when the class loads; every getter is an instance method, so callers go through this
     * field.
     */
    public static final ActionNames INSTANCE = new ActionNames();

    private ActionNames() {
    }

    /**
     * Each value is its field name written in snake_case, for example textEditExport is
     * "text_edit_export".
     */
    private static final String textEditExport = "text_edit_export";
    private static final String textOnekeyTemplateExport = "text_onekey_template_export";
    private static final String actionEditExport = "action_edit_export";
    private static final String actionEditAppendMedia = "action_edit_append_media";
    private static final String actionEditCoverSelectLocal = "action_edit_cover_select_local";
    private static final String actionOnekeyTemplatePreview = "action_onekey_template_preview";

    /**
     * Checked and unchecked names for checkbox and radio resources, reported in pairs.
     */
    private static final String resCheckboxCheck = "res_checkbox_check";
    private static final String resCheckboxUncheck = "res_checkbox_uncheck";
    private static final String resRadioCheck = "res_radio_check";
    private static final String resRadioUncheck = "res_radio_uncheck";

    private static final String baseEnvKey = "baseEnv";
    
    /**
     * Getters are final and return the constants unchanged, so results can be compared with equals
     * against the literal strings.
     */
    public final String getTextEditExport() {
        return textEditExport;
    }

    public final String getTextOnekeyTemplateExport() {
        return textOnekeyTemplateExport;
    }

    public final String getActionEditExport() {
        return actionEditExport;
    }

    public final String getActionEditAppendMedia() {
        return actionEditAppendMedia;
    }

    public final String getActionEditCoverSelectLocal() {
        return actionEditCoverSelectLocal;
    }

    public final String getActionOnekeyTemplatePreview() {
        return actionOnekeyTemplatePreview;
    }

    public final String getResCheckboxCheck() {
        return resCheckboxCheck;
    }

    public final String getResCheckboxUncheck() {
        return resCheckboxUncheck;
    }

    public final String getResRadioCheck() {
        return resRadioCheck;
    }

    public final String getResRadioUncheck() {
        return resRadioUncheck;
    }
}
