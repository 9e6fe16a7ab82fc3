/*
 * Connects one script model to its rendered view model. It writes bound media or text into the
 * model, refreshes the view model at the playback engine's current time, and reports success
 * through BindCallback. bindAsync can defer this onto the handler's thread. Click, touch and
 * clickability settings are kept in fields and pushed to the GPU view at once when one exists.
 * onLayerUpdated replays them when a view model arrives, so settings made before the view exists
 * are kept.
 */
package com.taobao.ugcvision.liteeffect.layer;

import android.graphics.Rect;
import android.os.Handler;

import com.taobao.gpuviewx.core.RenderContextBase;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.ugcvision.core.engine.PlaybackEngine;
import com.taobao.ugcvision.core.loader.MaterialProvider;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.MediaModel;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.layer2.LayerManager;
import com.taobao.ugcvision.liteeffect.viewmodel.BaseViewModel;

import java.util.Collections;

public class LayerBinder implements LayerManager.LayerCallback {

  /**
   * Read directly by BindRunnable, as well as through getModel.
   */
  final BaseModel model;
  /**
   * Null until setLayerView or onLayerUpdated supplies it; the apply methods and the binds skip
   * their view work while it is null.
   */
  BaseViewModel layerView;
  private RenderContextBase gpuContext;
  private PlaybackEngine timeProvider;
  private Handler handler;
  private DataManager dataManager;
  private GPUView.OnClickListener clickListener;
  private GPUView.OnTouchListener touchListener;
  private Rect touchExtension;
  /**
   * Boxed so that null means it was never set; onLayerUpdated re-applies clickability only after
   * setClickable has been called.
   */
  private Boolean clickable;
  private Rect paddings;
  private MaterialProvider loader;
  private BindCallback bindCallback;

  public LayerBinder(RenderContextBase gpuContext,
      PlaybackEngine timeProvider, Handler handler,
      BaseModel model, DataManager dataManager, MaterialProvider loader, BindCallback bindCallback) {
    this.gpuContext = gpuContext;
    this.timeProvider = timeProvider;
    this.handler = handler;
    this.model = model;
    this.dataManager = dataManager;
    this.loader = loader;
    this.bindCallback = bindCallback;
  }

  /**
   * Without a view model or GPU view the call does nothing, and the value stored by the setter is
   * what onLayerUpdated applies later.
   */
  private void applyClickListener(GPUView.OnClickListener onClickListener) {
    if (layerView == null) {
      return;
    }

    if (layerView.view == null) {
      return;
    }

    layerView.view.setOnClickListener(onClickListener);
  }

  private void applyTouchListener(GPUView.OnTouchListener touchListener) {
    if (layerView == null) {
      return;
    }

    if (layerView.view == null) {
      return;
    }

    layerView.view.setOnTouchListener(touchListener);
  }

  /**
   * 绑定数据到图层
   */
  void bindContent(LiteEffectController.BindData data, BaseModel model,
      BaseViewModel _layerView) {
    // A model that is neither media nor text is left untouched and fires no callback; the callback
    // fires only when the chosen bind reports that the view was refreshed.
    boolean shouldDoCallback;
    if (model instanceof MediaModel) {
      shouldDoCallback = bindMedia(data, (MediaModel) model, _layerView);
    } else if (model instanceof TextModel) {
      shouldDoCallback = bindText(data.bindDataValue, model, _layerView);
    } else {
      shouldDoCallback = false;
    }

    if (shouldDoCallback && bindCallback != null) {
      bindCallback.onBound(model);
    }
  }

  private boolean bindMedia(LiteEffectController.BindData data, MediaModel mediaModel,
      BaseViewModel layerView1) {
    if (mediaModel == null) {
      return false;
    }
    // The model is changed before the view check, so src and isVideo are updated even when the
    // view is missing or the load fails and false is returned.
    mediaModel.src = data.bindDataValue;
    // Only the VIDEO type marks the model as video; every other type, IMAGE included, clears the
    // flag.
    mediaModel.isVideo = (data.bindDataType == LiteEffectController.BindDataType.VIDEO);
    // With a null view, short-circuit evaluation skips the load. Otherwise the loader's boolean
    // result for this one-element list decides whether the view is refreshed and the callback
    // fires.
    if (layerView1 != null
        && loader.getMaterialLoader()
        .loadMediaModels(loader.getFileResolver(), Collections.singletonList(mediaModel))) {
      layerView1.update(timeProvider.getCurrentTime());
      return true;
    }
    return false;
  }

  private boolean bindText(String bindDataValue, BaseModel model, BaseViewModel layerView2) {
    if (layerView2 != null && model instanceof TextModel) {
      TextModel collageTextModel = ((TextModel) model);
      // Font path and size come from the data manager's text config, not from the bind data.
      collageTextModel.setContent(
          bindDataValue,
          dataManager.getTextConfig().fontPath,
          dataManager.getTextConfig().fontSize);
      // Raised before the update call below, so that refresh already sees the flag.
      collageTextModel.hasTransformChanged = true;
      layerView2.update(timeProvider.getCurrentTime());
      return true;
    }
    return false;
  }

  private void applyTouchExtension(Rect touchExtension) {
    if (layerView == null) {
      return;
    }

    if (layerView.view == null) {
      return;
    }

    layerView.view.setTouchExtension(touchExtension);
  }

  private void applyClickable(boolean clickable) {
    if (layerView == null) {
      return;
    }

    if (layerView.view == null) {
      return;
    }

    layerView.view.setClickable(clickable);
  }

  private void applyPaddings(int left, int top, int right, int bottom) {
    if (layerView == null) {
      return;
    }

    if (layerView.view == null) {
      return;
    }

    layerView.view.setPaddings(left, top, right, bottom);
  }

  /**
   * Posts the bind instead of running it, so it runs on the handler's thread; the view model is
   * read when the task runs, not now.
   */
  public void bindAsync(LiteEffectController.BindData content) {
    handler.post(new BindRunnable(this, content));
  }

  /**
   * Sets the view model without replaying stored settings; ScriptLayerSource calls it right after
   * construction, before any setting exists.
   */
  public void setLayerView(BaseViewModel baseViewModel) {
    this.layerView = baseViewModel;
  }

  @Override
  public void onLayerUpdated(BaseViewModel baseViewModel) {
    // Reached through the callback that ScriptLayerSource registers when no view model existed
    // yet. Each stored setting is applied to the new view, in the order click, touch, clickable,
    // paddings, touch extension.
    this.layerView = baseViewModel;
    if (clickListener != null) {
      applyClickListener(clickListener);
    }
    if (touchListener != null) {
      applyTouchListener(touchListener);
    }
    if (clickable != null) {
      applyClickable(clickable);
    }
    if (paddings != null) {
      applyPaddings(paddings.left, paddings.top, paddings.right, paddings.bottom);
    }
    if (touchExtension != null) {
      applyTouchExtension(touchExtension);
    }
  }

  public BaseModel getModel() {
    return model;
  }

  public BaseViewModel getLayerView() {
    return layerView;
  }

  public DataManager getDataManager() {
    return dataManager;
  }

  public Rect getTouchExtension() {
    return touchExtension;
  }

  /**
   * Stores first and then applies, so the value survives until a view model exists.
   */
  public void setClickable(boolean clickable) {
    this.clickable = clickable;
    applyClickable(clickable);
  }

  public void setOnClickListener(GPUView.OnClickListener onClickListener) {
    this.clickListener = onClickListener;
    applyClickListener(onClickListener);
  }

  public void setTouchExtension(Rect touchExtension) {
    this.touchExtension = touchExtension;
    applyTouchExtension(touchExtension);
  }

  /**
   * Receives the changed model after a media or text bind that refreshed its view.
   */
  public interface BindCallback {
    void onBound(BaseModel model);
  }
}
