/*
 * Names the page a flow returns to. Each constant pairs a text key, used by parse, with an
 * activity class that is looked up by name when the enum loads. EDIT and PUBLISH name the same
 * activity. Value.DRAFT has no matching constant.
 */
package com.taobao.taopai.business.common;

import android.app.Activity;

public enum ReturnType {
    /**
     * 视频剪切
     */
    CLIP(Value.CLIP, "com.taobao.taopai.business.record.videopicker.ClipLocalVideoActivity"),

    /**
     * 编辑(自动合成 处理)
     */
    EDIT(Value.EDIT, "com.taobao.taopai.business.TPMergeVideoActivity"),

    /**
     * 编辑(不进行合成 处理)
     */
    EDIT_NO_MERGE (Value.EDIT_NO_MERGE, "com.taobao.taopai.business.TPEditVideoActivity"),

    /**
     * 发布(编辑处理)
     */
    PUBLISH(Value.PUBLISH, "com.taobao.taopai.business.TPMergeVideoActivity");

    public final String desc;

    /**
     * Null when the named class is not in the program, so callers must handle a missing page.
     */
    public final Class<? extends Activity> activityClass;

    public static final class Value {

        public static final String CLIP = "clip";

        public static final String EDIT = "edit";

        public static final String EDIT_NO_MERGE = "edit_no_merge";

        public static final String DRAFT = "draft";

        public static final String PUBLISH = "publish";

    }

    /**
     * The page is named by its class name, so that this type (read by TaopaiParams) builds
     * without those pages; a page that isn't in the program gives a null class.
     */
    ReturnType(String desc, String activityClassName) {

        this.desc = desc;
        // Class.forName loads and initializes the named class while the enum itself is being
        // initialized.
        this.activityClass  = findActivity(activityClassName);
    }

    private static Class<? extends Activity> findActivity(String className) {
        try {
            return Class.forName(className).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Matching is exact and case-sensitive: "edit" gives EDIT, while "Edit", "draft" or null give
     * defValue.
     */
    public static ReturnType parse(String desc, ReturnType defValue) {
        if (desc == null) {
            return defValue;
        }
        switch (desc) {
            case Value.EDIT:
                return EDIT;
            case Value.CLIP:
                return CLIP;
            case Value.PUBLISH:
                return PUBLISH;
            case Value.EDIT_NO_MERGE:
                return EDIT_NO_MERGE;
            default:
                return defValue;
        }
    }
}
