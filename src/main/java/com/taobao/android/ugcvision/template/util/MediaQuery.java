/*
 * Looks up layers in a LiteEffectController's timeline and returns them as one list, either the
 * layers under the fixed name "medias" or every layer found under any name bound to the given data
 * types.
 */
package com.taobao.android.ugcvision.template.util;

import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MediaQuery {
    public static List<LayerObject> getMedias(LiteEffectController liteEffectController) {
        return liteEffectController.getTimelineHelper().findLayers("medias");
    }

    /**
     * Returns null when no type is passed, but an empty list when types are given and nothing
     * matches. Null types, empty name sets and empty layer lists are skipped, and layers are
     * appended in type order, then in each set's iteration order, so a layer reached through two
     * names appears twice.
     */
    public static List<LayerObject> getMediasByType(LiteEffectController liteEffectController, LiteEffectController.BindDataType... types) {
        if (types == null || types.length <= 0) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (LiteEffectController.BindDataType type : types) {
            if (type != null) {
                Set<String> keys = liteEffectController.getTimelineHelper().getBoundNames(type);
                if (keys != null && !keys.isEmpty()) {
                    for (String key : keys) {
                        List<LayerObject> layers = liteEffectController.getTimelineHelper().findLayers(key);
                        if (layers != null && !layers.isEmpty()) {
                            arrayList.addAll(layers);
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    public static List<LayerObject> getTextMedias(LiteEffectController liteEffectController) {
        return getMediasByType(liteEffectController, LiteEffectController.BindDataType.TEXT);
    }
}
