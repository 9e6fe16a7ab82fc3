/*
 * Keeps the chosen aspect ratio for template types 2 and 3 in preferences, under a separate key
 * for each type. It also maps between ratio, template group id, tab index and template type. A
 * stored ratio of 0 means the first RATIO_ARRAY entry and the 9:16 group ids; any other value
 * means the second entry and the 3:4 ids. Saving or reading any other type throws, while the
 * group-id lookups return -1 or 0 for unknown ids.
 */
package com.taobao.tixel.magicwand.business.main;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.util.sp.PreferencesUtils;

public class MainTemplateRatioHelper {
    /**
     * Chosen by stored ratio: index 0 for ratio 0, index 1 for every other value.
     */
    public static final String[] RATIO_ARRAY = new String[]{"\u516c\u57df 9:16"
            , "MiniDetail 3:4"};

    public static boolean isRatioChange(int templateType, int newRatio) {
        // Compares against getRatio, so a type that was never saved compares with 0. A type other
        // than 2 or 3 throws here too.
        return newRatio != getRatio(templateType);
    }

    // template type 2 = shoot, 3 = cut
    public static void saveRatio(int templateType, int newRatio) {
        switch (templateType) {
            case 3:
                PreferencesUtils.putInt(MagicWandApplication.getContext()
                        , "cut_template_ratio", newRatio);
                break;
            case 2:
                PreferencesUtils.putInt(MagicWandApplication.getContext()
                        , "shoot_template_ratio", newRatio);
                break;
            default:
                throw new RuntimeException("type invalid" + templateType);
        }
    }

    public static int getRatio(int templateType) {
        // A type with nothing saved reads as 0, which is the first ratio option.
        int ratio = 0;
        switch (templateType) {
            case 3:
                ratio = PreferencesUtils.getInt(MagicWandApplication.getContext()
                        , "cut_template_ratio", 0);
                break;
            case 2:
                ratio = PreferencesUtils.getInt(MagicWandApplication.getContext()
                        , "shoot_template_ratio", 0);
                break;
            default:
                throw new RuntimeException("type invalid" + templateType);
        }
        return ratio;
    }

    public static String getRatioDisplay(int templateType) {
        // Every nonzero value shows the second entry, not only 1. For example, a stored 5 displays
        // "MiniDetail 3:4".
        return getRatio(templateType) == 0 ? RATIO_ARRAY[0] : RATIO_ARRAY[1];
    }

    // group ids: 136004 shoot 9:16, 136003 shoot 3:4, 136002 cut 9:16, 136001 cut 3:4
    public static int getShootTemplateId() {
        // For example, a shoot ratio of 0 gives 136004, and 1 or any other value gives 136003.
        return getRatio(2) == 0
                ? 136004 : 136003;
    }

    public static int getCutTemplateId() {
        return getRatio(3) == 0
                ? 136002 : 136001;
    }

    public static int getTabIndex(int templateGroupId) {
        switch (templateGroupId) {
            case 136004:
            case 136003:
                return TabIndicator.TEMPLATE_SHOOT_TAB_INDEX;
            case 136002:
            case 136001:
                return TabIndicator.TEMPLATE_CUT_TAB_INDEX;
            default:
                // -1 marks an id outside the four known groups. Check for it before using the
                // result as a tab index.
                return -1;
        }
    }

    public static int getRatioByGroupId(int templateGroupId) {
        switch (templateGroupId) {
            case 136004:
            case 136002:
                return 0;
            case 136003:
            case 136001:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Gives the same mapping as getRatioByGroupId. For example, 136001 gives 1 and 136004 gives 0.
     */
    public static int getRatioByTemplateGroupId(int templateId) {
        switch (templateId) {
            case 136004:
            case 136002:
                return 0;
            case 136003:
            case 136001:
                return 1;
            default:
                return -1;
        }
    }


    public static int getTemplateTypeByGroupId(int templateGroupId) {
        switch (templateGroupId) {
            case 136004:
            case 136003:
                return 2;
            case 136002:
            case 136001:
                return 3;
            default:
                // Unknown ids return 0. saveRatio and getRatio reject 0 by throwing, so check the
                // result before passing it on.
                return 0;
        }
    }
}
