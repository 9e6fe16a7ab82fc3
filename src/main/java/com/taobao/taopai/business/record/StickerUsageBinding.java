package com.taobao.taopai.business.record;

import android.content.res.Resources;

import com.taobao.taopai.business.R;
import com.taobao.tixel.api.content.StickerDocuments;

/**
 * The hint the record page shows for a sticker that a face action triggers.
 */
public class StickerUsageBinding {

    /** The hint for {@code action}, or null when the sticker needs none. */
    public static String getActionTips(Resources resources, int action) {
        if (action == StickerDocuments.ACTION_NONE) {
            return null;
        }
        return resources.getString(R.string.tpold_sticker_action_tip);
    }
}
