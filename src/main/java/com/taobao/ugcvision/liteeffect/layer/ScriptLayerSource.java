/*
 * Builds LayerObjects from the current script for one bind name. Each model gets its own
 * LayerBinder, wired now to the view model the LayerManager already holds, or registered for a
 * later callback when none exists. Models that share an index are wrapped in one LayerGroup, whose
 * own values come from one chosen child. setScript must be called first; until then both lookups
 * return null.
 */
package com.taobao.ugcvision.liteeffect.layer;

import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.taobao.gpuviewx.core.RenderContextBase;
import com.taobao.ugcvision.core.element.ElementType;
import com.taobao.ugcvision.core.engine.PlaybackEngine;
import com.taobao.ugcvision.core.loader.MaterialProvider;
import com.taobao.ugcvision.core.script.Script;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.Marker;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.layer2.LayerManager;
import com.taobao.ugcvision.liteeffect.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ScriptLayerSource implements LayerSource {
  private RenderContextBase viewContext;
  private PlaybackEngine timeProvider;
  private Handler handler;
  private LayerManager cache;
  private DataManager dataManager;
  private MaterialProvider loader;
  private LayerBinder.BindCallback bindCallback;
  private Script script;

  public ScriptLayerSource(RenderContextBase viewContext,
      PlaybackEngine timeProvider,
      Handler handler, LayerManager cache, DataManager dataManager, MaterialProvider loader, LayerBinder.BindCallback bindCallback) {
    this.viewContext = viewContext;
    this.timeProvider = timeProvider;
    this.handler = handler;
    this.cache = cache;
    this.dataManager = dataManager;
    this.loader = loader;
    this.bindCallback = bindCallback;
  }

  /**
   * Any non-null model matches a null or empty type, even one without markers; otherwise at least
   * one marker must have exactly that type.
   */
  private boolean hasMarker(BaseModel model, String type) {
    if (model == null) {
      return false;
    }

    if (TextUtils.isEmpty(type)) {
      return true;
    }

    List<Marker> markers = model.markers;

    if (markers == null || markers.isEmpty()) {
      return false;
    }

    for (Marker marker :
        markers) {
      if (TextUtils.equals(type, marker.type)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public List<LayerObject> findLayers(String bindDataName) {
    if (script == null) {
      return null;
    }
    // Maps each layer index to the models bound under this name; keyAt visits the indices in
    // ascending order.
    SparseArray<List<BaseModel>> layer = script.getLayer(bindDataName);
    if (layer == null) {
      return null;
    }
    List<LayerObject> result = new ArrayList<>();
    for (int i = 0; i < layer.size(); i++) {
      int index = layer.keyAt(i);
      List<BaseModel> models = layer.get(index);

      if (models == null || models.isEmpty()) {
        continue;
      }

      // A single model becomes a plain LayerObject, while two or more share one group, so the
      // result has one entry for each non-empty index.
      LayerGroup layerGroup = models.size() > 1 ? new LayerGroup() : null;

      LayerObject earliest = null;

      for (BaseModel model : models) {
        LayerBinder layerBinder =
            new LayerBinder(viewContext, timeProvider, handler, model, dataManager, loader, bindCallback);
        if (model instanceof VisualBaseModel) {
          // Only visual models are looked up for a view model; other models keep a binder without
          // a view, so their view-dependent steps are skipped.
          BaseViewModel baseViewModel = cache.getLayer(((VisualBaseModel) model));
          if (baseViewModel == null) {
            // Keyed by the model's autoId; the binder's onLayerUpdated receives the view model
            // when the manager invokes this callback.
            cache.registerCallback(model.autoId, layerBinder);
          } else {
            layerBinder.setLayerView(baseViewModel);
          }
        }
        LayerObject layer1 =
            new LayerObject(layerBinder, bindDataName, index, model.markers);

        if (layerGroup != null) {
          layerGroup.addChild(layer1);

          // The first child carrying a visibleMarker supplies the group's values; later matches
          // are ignored once copied is true.
          if (!layerGroup.isCopied() && hasMarker(model, "visibleMarker")) {
            layerGroup.copyFrom(layer1);
          }
        } else {
          result.add(layer1);
        }

        // The strict comparison keeps the first child on ties in begin time.
        if (earliest == null || earliest.getBeginTime() > layer1.getBeginTime()) {
          earliest = layer1;
        }
      }

      if (layerGroup != null) {
        // Fallback when no child has a visibleMarker: begin times 500, 200 and 200 choose the
        // second child.
        if (!layerGroup.isCopied()) {
          layerGroup.copyFrom(earliest);
        }
        result.add(layerGroup);
      }
    }

    return result;
  }

  @Override
  public Set<String> getBoundNames(LiteEffectController.BindDataType bindDataType) {
    if (script == null) {
      return null;
    }
    ElementType type;
    // UNKNOWN or any unmapped type gives null rather than an empty set.
    switch (bindDataType) {
      case TEXT:
        type = ElementType.TEXT;
        break;
      case AUDIO:
        type = ElementType.AUDIO;
        break;
      case IMAGE:
        type = ElementType.IMAGE;
        break;
      case VIDEO:
        type = ElementType.VIDEO;
        break;
      default:
        type = null;
    }
    if (type == null) {
      return null;
    }
    return script.getLayerKeys(type);
  }

  public void setScript(Script script) {
    this.script = script;
  }
}
