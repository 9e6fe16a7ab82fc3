// Stand-in for the lite effect script engine's models: an element that is drawn (size, placement, transform, animators).
package com.taobao.ugcvision.core.script.models;

import android.graphics.PointF;

import com.taobao.ugcvision.core.script.models.animators.BaseAnimatorModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Layer values (margins, scale, rotation, alpha) combine with the content values of the same name;
 * animators are kept per animated property.
 */
public class VisualBaseModel extends BaseModel {
    public int width;
    public int height;
    public int marginLeft;
    public int marginTop;
    public int contentMarginLeft;
    public int contentMarginTop;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float contentScaleX = 1f;
    public float contentScaleY = 1f;
    public float rotate;
    public float contentRotate;
    public float alpha = 1f;
    public float contentAlpha = 1f;
    public PointF anchorPoint;
    public PointF anchorPointOffset;
    public boolean hasTransformChanged;
    public LayerBlendMode layerBlendMode = LayerBlendMode.NORMAL;
    /** The element that mattes this one, and for a matte the element it mattes; 1 keeps, 2 cuts out. */
    public VisualBaseModel matteModel;
    public VisualBaseModel originModel;
    public int matteType;
    public Map<String, Object> extraData = new HashMap<>();
    public Map<String, List<BaseAnimatorModel>> animators = new HashMap<>();

    public void putAnimatorModel(String property, BaseAnimatorModel animator) {
        List<BaseAnimatorModel> list = animators.get(property);
        if (list == null) {
            list = new ArrayList<>();
            animators.put(property, list);
        }
        list.add(animator);
    }

    public void clearAnimators() {
        animators.clear();
    }
}
