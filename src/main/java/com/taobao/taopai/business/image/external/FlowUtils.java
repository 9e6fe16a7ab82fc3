package com.taobao.taopai.business.image.external;

import com.taobao.taopai.business.image.Pissarro;

/**
 * What the image flow offers after picking, from the flow's configuration.
 */
public class FlowUtils {

    /** Whether the picked images can be edited with effects (filter, sticker, tag, graffiti, mosaic). */
    public static boolean hasMultipleEffect() {
        Config config = Pissarro.instance().getConfig();
        return config != null && config.isEnableEdit()
                && (config.isEnableFilter() || config.isEnableSticker() || config.isEnableTag()
                || config.isEnableGraffiti() || config.isEnableMosaic());
    }

    /** Whether several picked images can be edited one after another. */
    public static boolean hasMultipleEdit() {
        return hasMultipleEffect() || hasUnityEdit();
    }

    /** Whether the images can be cut or clipped (the editor that every flow has). */
    public static boolean hasUnityEdit() {
        Config config = Pissarro.instance().getConfig();
        return config != null && config.isEnableEdit() && (config.isEnableCut() || config.isEnableClip());
    }
}
