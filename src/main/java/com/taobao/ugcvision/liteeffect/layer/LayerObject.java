/*
 * Describes one bound layer for callers. At construction it takes a snapshot of the model's
 * geometry, timing, text limits and media source, and builds default bind content. setContent and
 * the click and touch setters go through its LayerBinder, which applies them to the view model
 * once one exists. getTransform reads current values from the rendered GPU view, while getPosition
 * and getSize keep the values computed at construction.
 */
package com.taobao.ugcvision.liteeffect.layer;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Size;

import androidx.annotation.Nullable;

import com.taobao.gpuviewx.view.GPUView;
import com.taobao.ugcvision.core.script.models.AudioModel;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.core.script.models.Marker;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.liteeffect.LiteEffectController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class LayerObject {
  public interface ClickListener {
    void onClick(LayerObject layerObject);
  }

  /**
   * Snapshot returned by getTransform; translate is measured from the layer's initial position.
   */
  public static class Transform {
    public final Size size;
    public final PointF anchorPoint;
    public final Point translate;
    public final PointF scale;
    public final float mRotation;
    public final float opacity;

    public Transform(Size size, PointF anchorPoint, Point translate, PointF scale,
        float rotation, float opacity) {
      this.size = size;
      this.anchorPoint = anchorPoint;
      this.translate = translate;
      this.scale = scale;
      mRotation = rotation;
      this.opacity = opacity;
    }

    @Override
    public String toString() {
      return "Transform{" +
          "mSize=" + size +
          ", mAnchorPoint=" + anchorPoint +
          ", mTranslate=" + translate +
          ", mScale=" + scale +
          ", mRotation=" + mRotation +
          ", mOpacity=" + opacity +
          '}';
    }
  }

  /**
   * For non-visual models such as audio, the fields from here through scale stay null, with
   * rotation 0 and opacity 1.
   */
  protected Size size;
  protected Point position;
  protected PointF anchorPoint;
  protected PointF scale;
  protected float mRotation;
  protected float opacity;

  protected long mBeginTime;

  protected long mDuration;

  public float timeStretch;
  protected LiteEffectController.BindData content;
  protected String bindDataName;
  protected int bindDataIndex;
  private final HashMap<String, Object> extras = new HashMap<>();
  protected List<Marker> markers;
  /**
   * Null after the no-argument constructor until LayerGroup.copyFrom fills it; the methods that
   * delegate to it require it to be set.
   */
  protected LayerBinder view;
  protected String mediaSource;
  protected int minTextLength;
  protected int maxTextLength;

  public LayerObject() {
  }

  public LayerObject(LayerBinder view, String bindDataName, int bindDataIndex,
      List<Marker> markers) {
    this.view = view;
    // The constructor dereferences view, so it must not be null.
    BaseModel model = view.getModel();
    boolean isVisualModel = model instanceof VisualBaseModel;
    size =
        isVisualModel ? new Size(((VisualBaseModel) model).width, ((VisualBaseModel) model).height)
            : null;
    // The start position adds the content margin to the outer margin: marginLeft 10 and
    // contentMarginLeft 5 give x 15.
    position = isVisualModel
        ? new Point(
            ((VisualBaseModel) model).marginLeft + ((VisualBaseModel) model).contentMarginLeft,
            ((VisualBaseModel) model).marginTop + ((VisualBaseModel) model).contentMarginTop)
        : null;
    anchorPoint =
        isVisualModel ? ((VisualBaseModel) model).anchorPoint : null;
    // Scales and alpha multiply, and rotations add: scaleX 2 with contentScaleX 0.5 gives 1, and
    // alpha 0.5 with contentAlpha 0.8 gives 0.4.
    scale = isVisualModel ? new PointF(((VisualBaseModel) model).scaleX * ((VisualBaseModel) model).contentScaleX,
        ((VisualBaseModel) model).scaleY * ((VisualBaseModel) model).contentScaleY) : null;
    mRotation = isVisualModel
        ? ((VisualBaseModel) model).rotate + ((VisualBaseModel) model).contentRotate : 0.0f;
    opacity =
        isVisualModel ? ((VisualBaseModel) model).alpha * ((VisualBaseModel) model).contentAlpha : 1.0f;
    mBeginTime = model.from;
    // Duration is end minus start in the model's time units: from 1000 and to 3000 give 2000.
    mDuration = model.to - model.from;
    timeStretch = model.timeStretch;
    // Runs after view is assigned above, so createContent can check the binder's data manager
    // first.
    this.content = createContent(model);
    this.bindDataName = bindDataName;
    this.bindDataIndex = bindDataIndex;
    this.markers = markers;
    // Text layers take their current text as mediaSource along with its length limits; audio and
    // other models leave mediaSource null and both limits at 0.
    if (model instanceof VideoModel) {
      this.mediaSource = ((VideoModel) model).src;
    } else if (model instanceof ImageModel) {
      this.mediaSource = ((ImageModel) model).src;
    } else if (model instanceof TextModel) {
      this.mediaSource = ((TextModel) model).content;
      this.maxTextLength = ((TextModel) model).maxTextLength;
      this.minTextLength = ((TextModel) model).minTextLength;
    }
  }

  /**
   * Returns null when there is no marker list, but an empty list when a list exists and nothing
   * matches. TextUtils.equals lets a null type match only markers whose type is null.
   */
  @Nullable
  public List<Marker> findMarkers(
      String type) {
    if (markers == null) {
      return null;
    }
    List<Marker> result = new ArrayList<>();
    for (Marker marker :
        markers) {
      if (TextUtils.equals(type, marker.type)) {
        result.add(marker);
      }
    }
    return result;
  }

  /**
   * The field changes at once, while the model and view are updated later on the handler's thread.
   */
  public void setContent(LiteEffectController.BindData content) {
    this.content = content;
    view.bindAsync(this.content);
  }

  public void setClickListener(
      LayerObject.ClickListener clickListener) {
    // Each call makes a new adapter that replaces the binder's listener, so only the latest one is
    // active; a null listener gives an adapter that ignores clicks.
    view.setOnClickListener(new ClickAdapter(this, clickListener));
  }

  public float getTimeStretch() {
    return timeStretch;
  }

  public LiteEffectController.BindData getContent() {
    return content;
  }

  public String getBindDataName() {
    return bindDataName;
  }

  public int getBindDataIndex() {
    return bindDataIndex;
  }

  public BaseModel getModel() {
    return view.getModel();
  }

  /**
   * Returns null until the binder has a view model with a render view. Translation is reported
   * from the start position and cut to int: a render view at x 120.7 on a layer that started at x
   * 100 reports 20.
   */
  public Transform getTransform() {
    if (view.getLayerView() == null) {
      return null;
    }
    GPUView renderView = view.getLayerView().renderView;
    if (renderView == null) {
      return null;
    }
    return new Transform(new Size(renderView.getSize().width, renderView.getSize().height),
        new PointF(renderView.getPivotX(), renderView.getPivotY()),
        new Point((int) renderView.getTranslateX() - (position != null ? position.x : 0),
            (int) renderView.getTranslateY() - (position != null ? position.y : 0)),
        new PointF(renderView.getScaleX(), renderView.getScaleY()),
        renderView.getRotation(), renderView.getAlpha());
  }

  /**
   * The first visibleMarker in list order wins, not the earliest one; with no such marker, or no
   * marker list, the model's begin time is used.
   */
  public long getVisibleStartTime() {
    List<Marker> visibleMarker = findMarkers("visibleMarker");
    if (visibleMarker != null && !visibleMarker.isEmpty()) {
      return visibleMarker.get(0).startTime;
    }
    return getBeginTime();
  }

  public String getMediaSource() {
    return mediaSource;
  }

  public int getMinTextLength() {
    return minTextLength;
  }

  public LiteEffectController.BindDataType getBindDataType() {
    // UNKNOWN covers layers whose content could not be built.
    return content != null ? content.bindDataType : LiteEffectController.BindDataType.UNKNOWN;
  }

  public Size getSize() {
    return size;
  }

  /**
   * BindData already stored in the data manager under the model's bind name takes precedence.
   * Otherwise the element type picks the bind type and value, and any other element type gives
   * null content.
   */
  protected LiteEffectController.BindData createContent(BaseModel model) {
    LiteEffectController.BindData data;
    if (view != null && view.getDataManager() != null) {
      Object extra = view.getDataManager().getData(model.bindDataName);
      if (extra instanceof LiteEffectController.BindData) {
        return (LiteEffectController.BindData) extra;
      }
    }
    switch (model.elementType) {
      // Each case casts to the model class of its element type, so type and class must agree.
      case TEXT:
        data =
            new LiteEffectController.BindData(LiteEffectController.BindDataType.TEXT,
                ((TextModel) model).content);
        break;
      case AUDIO:
        data =
            new LiteEffectController.BindData(LiteEffectController.BindDataType.AUDIO,
                ((AudioModel) model).src);
        break;
      case IMAGE:
        data =
            new LiteEffectController.BindData(LiteEffectController.BindDataType.IMAGE,
                ((ImageModel) model).src);
        break;
      case VIDEO:
        data =
            new LiteEffectController.BindData(LiteEffectController.BindDataType.VIDEO,
                ((VideoModel) model).src);
        break;
      default:
        data = null;
    }
    return data;
  }

  public long getBeginTime() {
    return mBeginTime;
  }

  public long getDuration() {
    return mDuration;
  }

  public int getMaxTextLength() {
    return maxTextLength;
  }

  public Point getPosition() {
    return position;
  }

  /**
   * Returns the binder's stored value, which may be set before any view exists.
   */
  public Rect getTouchExtension() {
    return view.getTouchExtension();
  }

  public void setClickable(boolean clickable) {
    view.setClickable(clickable);
  }

  public void setTouchExtension(Rect touchExtension) {
    view.setTouchExtension(touchExtension);
  }

  @Override
  public String toString() {
    return "LayerObject{" +
        "mSize=" + size +
        ", mPosition=" + position +
        ", mAnchorPoint=" + anchorPoint +
        ", mScale=" + scale +
        ", mRotation=" + mRotation +
        ", mOpacity=" + opacity +
        ", mBeginTime=" + mBeginTime +
        ", mDuration=" + mDuration +
        ", mContent=" + content +
        ", mBindDataName='" + bindDataName +
        ", mBindDataIndex=" + bindDataIndex
        + '}';
  }
}
