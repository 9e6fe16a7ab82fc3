/*
 * Static helpers that map template category ids to a ratio index, a type and an orientation. Type
 * 2 is the shoot group and type 3 the cut group, going by the preference keys in saveRatio.
 * getTemplateRatio returns 0 for every type, so getShootTemplateId yields 136004, getCutTemplateId
 * yields 136002, and isRatioChanged is true exactly when ratio is non-zero.
 */
package com.taobao.tixel.magicwand.business.main;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.util.storage.PrefsHelper;

public class TemplateRatioUtil {
    /**
     * Labels indexed by ratio index: 0 is the 9:16 entry and 1 the 3:4 entry, matching
     * getTemplateIndex.
     */
    public static final String[] ratioNames = {
            "公域 9:16", "MiniDetail 3:4",
    };

    public static int getDefaultRatio() {
        return 0;
    }

    public static int getShootTemplateId() {
        return getTemplateRatio(2) == 0 ? 136004 : 136003;
    }

    public static int getCutTemplateId() {
        return getTemplateRatio(3) == 0 ? 136002 : 136001;
    }

    public static boolean isRatioChanged(int type, int ratio) {
        return ratio != getTemplateRatio(type);
    }

    /**
     * Returns -1 for any id outside the four known ones, and -1 is not a valid ratioNames index.
     */
    public static int getTemplateIndex(int categoryId) {
        switch (categoryId) {
            case 136001:
            case 136003:
                return 1;
            case 136002:
            case 136004:
                return 0;
            default:
                return -1;
        }
    }

    /**
     * Unknown ids map to 0, which is neither the shoot nor the cut type.
     */
    public static int getTemplateType(int categoryId) {
        switch (categoryId) {
            case 136003:
            case 136004:
                return 2;
            case 136001:
            case 136002:
                return 3;
            default:
                return 0;
        }
    }

    public static int getTemplateOrientation(int categoryId) {
        switch (categoryId) {
            case 136003:
            case 136001:
                return 1;
            case 136004:
            case 136002:
                return 0;
            default:
                return -1;
        }
    }

    public static int getTemplateRatio(int type) {
        return 0;
    }

    public static void saveRatio(int type, int ratio) {
        switch (type) {
            case 2:
                PrefsHelper.putInt(MagicWandApplication.getContext(), "shoot_template_ratio", ratio);
                break;

            case 3:
                PrefsHelper.putInt(MagicWandApplication.getContext(), "cut_template_ratio", ratio);
                break;
            default:
                // Any type other than 2 or 3 fails fast.
                throw new RuntimeException("type invalid" + type);
        }
    }
}
