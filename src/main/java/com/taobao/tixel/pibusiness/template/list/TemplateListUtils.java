/*
 * Static helpers for ratio labels, a default ratio and two type ids, each id chosen by a
 * resolveFlag value.
 */
package com.taobao.tixel.pibusiness.template.list;

public class TemplateListUtils {

    public static final String[] ratioLabels = new String[]{"公域 9:16", "MiniDetail 3:4"};

    /**
     * Always returns 0.
     */
    public static int getDefaultRatio() {
        return 0;
    }

    public static int getPublicTypeId() {
        // resolveFlag(2) returns 0, so this yields 136004; getDetailTypeId likewise yields 136002.
        return resolveFlag(2) == 0 ? 136004 : 136003;
    }

    public static int getDetailTypeId() {
        return resolveFlag(3) == 0 ? 136002 : 136001;
    }

    // Currently always 0 for every index
    public static int resolveFlag(int flagIndex)
    {
        return 0;
    }
}
