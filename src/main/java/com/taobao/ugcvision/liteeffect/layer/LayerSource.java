/*
 * Lookup contract for layers by bind name, and for the bind names used by one data type.
 */
package com.taobao.ugcvision.liteeffect.layer;

import com.taobao.ugcvision.liteeffect.LiteEffectController;

import java.util.List;
import java.util.Set;

public interface LayerSource {
  List<LayerObject> findLayers(String bindDataName);

  Set<String> getBoundNames(LiteEffectController.BindDataType bindDataType);
}
