/*
 * Turns a visual layer's keyframed transform properties, held in its extraData under the
 * Transform* keys, into starting values on the model plus a list of float animators per channel.
 * applyTransform first resolves the anchor point, then passes it to the position, scale, rotation
 * and opacity steps in that order. Each step sets its static value from the first keyframe. Unless
 * the property is static or the keyframe is held, it also adds one animator per keyframe, timed by
 * createAnimator. padAnimators works on the lists those steps fill, adding constant-value
 * animators so each list covers the model's whole from-to range.
 */
package com.taobao.ugcvision.liteeffect.script;

import android.graphics.PointF;
import android.view.animation.LinearInterpolator;

import com.taobao.ugcvision.core.VisionUtils;
import com.taobao.ugcvision.core.loader.MaterialProvider;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.core.script.models.animators.AnimatorModelFactory;
import com.taobao.ugcvision.core.script.models.animators.BaseAnimatorModel;
import com.taobao.ugcvision.core.script.models.animators.FloatAnimatorModel;
import com.taobao.ugcvision.liteeffect.script.ae.Keyframe2;
import com.taobao.ugcvision.liteeffect.script.ae.ScaleXY;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.OpacityProperty;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.PointProperty;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.PositionProperty;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.RotationProperty;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.ScaleProperty;
import com.taobao.ugcvision.liteeffect.script.ae.animatable.SplitPositionProperty;

import java.util.List;
import java.util.Map;

public final class TransformAnimators {

    /**
     * Copies the keyframe's interpolator and its start and end times in milliseconds into a new
     * model from the factory. It leaves fromValue, toValue and anchorPoint for the caller to set,
     * and a repeatCount of 0 plays the span once.
     */
    private static <T> BaseAnimatorModel createAnimator(Keyframe2<T> keyframe, String valueType, String property) {
        BaseAnimatorModel m = AnimatorModelFactory.create(valueType);
        m.interpolator = keyframe.interpolator;
        m.from = keyframe.getStartTimeMs();
        m.to = keyframe.getEndTimeMs();
        m.repeatCount = 0;
        m.name = property;
        m.valueType = valueType;
        return m;
    }

    // Holds the first and last values so that every animator list spans the model's whole time range.
    public static void padAnimators(VisualBaseModel model) {
        // A null model is ignored. Every animator list on a non-null model is padded independently
        // against the same model range.
        if (null == model) {
            return;
        }
        for (Map.Entry<String, List<BaseAnimatorModel>> entry : model.animators.entrySet()) {
            long loop_from = model.from;
            long loop_to = model.to;
            List<BaseAnimatorModel> animators = entry.getValue();
            BaseAnimatorModel pa = null;
            BaseAnimatorModel na = null;
            // An empty list gets no padding. The span is read from the first animator's start and
            // the last animator's end, so the list must already be in time order.
            if (animators.size() > 0) {
                long anim_from = animators.get(0).from;
                long anim_to = animators.get(animators.size() - 1).to;
                // Example: model range 0 to 3000 with animators spanning 500 to 2000. The head pad
                // holds the first fromValue over 0 to 500, and the tail pad holds the last toValue
                // over 2000 to 3000.
                if (loop_from < anim_from) {
                    BaseAnimatorModel a0 = animators.get(0);
                    pa = AnimatorModelFactory.create(a0.valueType);
                    pa.fromValue = a0.fromValue;
                    pa.toValue = a0.fromValue;
                    // fromValue equals toValue, so the interpolator only fills the field; the
                    // value never changes over the pad.
                    pa.interpolator = new LinearInterpolator();
                    pa.from = loop_from;
                    pa.to = a0.from;
                    pa.repeatCount = 0;
                    pa.anchorPoint = a0.anchorPoint;
                    pa.name = a0.name;
                    pa.valueType = a0.valueType;
                }
                if (loop_to > anim_to) {
                    BaseAnimatorModel a0 = animators.get(animators.size() - 1);
                    na = AnimatorModelFactory.create(a0.valueType);
                    na.fromValue = a0.toValue;
                    na.toValue = a0.toValue;
                    na.interpolator = new LinearInterpolator();
                    na.from = a0.to;
                    na.to = loop_to;
                    na.repeatCount = 0;
                    na.anchorPoint = a0.anchorPoint;
                    na.name = a0.name;
                    na.valueType = a0.valueType;
                }
            }
            // Both pads are built before either is inserted, so the tail pad is read from the list
            // as it was.
            if (null != pa) {
                animators.add(0, pa);
            }
            if (null != na) {
                animators.add(na);
            }
        }
    }

    public static void applyTransform(VisualBaseModel model, MaterialProvider mp) {
        Map<String, Object> extra = model.extraData;
        PointProperty anchor_point = (PointProperty) extra.get("TransformAnchor");
        // This one PointF is stored on the model and handed to every animator built below, so all
        // channels share the same anchor instance.
        PointF anchorPoint = new PointF(0, 0);
        // The anchor is the start value of the first TransformAnchor keyframe, or (0, 0) when
        // there is none. The model's offset is then added, so an anchor of (50, 40) with offset
        // (10, -5) becomes (60, 35).
        if (null != anchor_point && anchor_point.getKeyframes().size() > 0) {
            Keyframe2 keyframe0 = (Keyframe2) anchor_point.getKeyframes().get(0);
            PointF point = (PointF) keyframe0.startValue;
            if (null != point) {
                anchorPoint.set(point);
            }
        }
        PointF post = model.anchorPointOffset;
        if (null != post) {
            anchorPoint.offset(post.x, post.y);
        }
        model.anchorPoint = anchorPoint;
        // Position runs first; for text models it draws the text against this anchor before the
        // margins are set. The casts throw ClassCastException if extraData holds another type
        // under these keys.
        applyPosition(model, (PositionProperty<PointF, PointF>) extra.get("TransformPosition"), anchorPoint, mp);
        applyScale(model, (ScaleProperty) extra.get("TransformScale"), anchorPoint);
        applyRotation(model, (RotationProperty) extra.get("TransformRotation"), anchorPoint);
        applyOpacity(model, (OpacityProperty) extra.get("TransformOpacity"), anchorPoint);
    }

    private static void applyRotation(VisualBaseModel model, RotationProperty property, PointF anchor) {
        if (null == property) {
            return;
        }
        List<?> keyframes = property.getKeyframes();
        if (null == keyframes) {
            return;
        }
        for (int i = 0; i < keyframes.size(); i++) {
            Keyframe2<Float> keyframe = (Keyframe2<Float>) keyframes.get(i);
            if (i == 0) {
                // The static rotation is the raw first value, while the animators below add
                // contentRotate. With keyframe 0 to 90 and contentRotate 10, rotate is 0 and the
                // animator runs 10 to 100.
                model.rotate = (float) keyframe.startValue;
            }
            // A static property sets only the initial value. Otherwise each keyframe adds its own
            // rotation animator covering that keyframe's time span.
            if (!property.isStatic()) {
                FloatAnimatorModel rotation = (FloatAnimatorModel) createAnimator(keyframe, "float", "rotation");
                rotation.fromValue = (float) keyframe.startValue + model.contentRotate;
                rotation.toValue = (float) keyframe.endValue + model.contentRotate;
                rotation.anchorPoint = anchor;
                model.putAnimatorModel("rotation", rotation);
            }
        }
    }
    private static void applyOpacity(VisualBaseModel model, OpacityProperty property, PointF anchor) {
        if (null == property) {
            return;
        }
        List<?> keyframes = property.getKeyframes();
        if (null == keyframes) {
            return;
        }
        float layerAlpha = model.contentAlpha;
        for (int i = 0; i < keyframes.size(); i++) {
            Keyframe2<Integer> keyframe = (Keyframe2<Integer>) keyframes.get(i);
            if (i == 0) {
                // Keyframe opacity is an integer percentage, divided by 100 for a 0..1 alpha. Only
                // the animators are scaled by contentAlpha: a start of 50 with contentAlpha 0.8
                // gives alpha 0.5 and an animator fromValue of 0.4.
                model.alpha = (float) (int) keyframe.startValue / 100f;
            }
            if (!property.isStatic()) {
                FloatAnimatorModel alpha = (FloatAnimatorModel) createAnimator(keyframe, "float", "alpha");
                alpha.fromValue = (int) keyframe.startValue * layerAlpha / 100f;
                alpha.toValue = (int) keyframe.endValue * layerAlpha / 100f;
                alpha.anchorPoint = anchor;
                model.putAnimatorModel("alpha", alpha);
            }
        }
    }

    private static void applyScale(VisualBaseModel model, ScaleProperty property, PointF anchor) {
        if (null == property) {
            return;
        }
        List<Keyframe2<ScaleXY>> keyframes = property.getKeyframes();
        if (null == keyframes) {
            return;
        }
        for (int i = 0; i < keyframes.size(); i++) {
            Keyframe2<ScaleXY> keyframe = keyframes.get(i);
            // The first keyframe's start sets the static scale without contentScale. The animators
            // multiply by it, so 1.0 to 1.5 with contentScaleX 2 animates scaleX from 2.0 to 3.0.
            if (i == 0) {
                double sx = keyframe.startValue.scaleX;
                double sy = keyframe.startValue.scaleY;
                model.scaleX = (float) sx;
                model.scaleY = (float) sy;
            }
            if (!property.isStatic()) {
                ScaleXY start = keyframe.startValue;
                ScaleXY end = keyframe.endValue;
                FloatAnimatorModel scaleX = (FloatAnimatorModel) createAnimator(keyframe, "float", "scaleX");
                scaleX.fromValue = start.scaleX * model.contentScaleX;
                scaleX.toValue = end.scaleX  * model.contentScaleX;
                scaleX.anchorPoint = anchor;

                FloatAnimatorModel scaleY = (FloatAnimatorModel) createAnimator(keyframe, "float", "scaleY");
                scaleY.fromValue = start.scaleY  * model.contentScaleY;
                scaleY.toValue = end.scaleY  * model.contentScaleY;
                scaleY.anchorPoint = anchor;
                // Each keyframe adds one animator to scaleX and one to scaleY, so both lists keep
                // the same time spans.
                model.putAnimatorModel("scaleX", scaleX);
                model.putAnimatorModel("scaleY", scaleY);
            }
        }
    }

    private static void applyPosition(VisualBaseModel model, PositionProperty<PointF, PointF> property, PointF anchor, MaterialProvider mp) {
        if (null == property) {
            return;
        }
        // A split position has separate X and Y keyframe lists with their own timing. A combined
        // position drives both axes from one list of points.
        if (property instanceof SplitPositionProperty) {
            applySplitPosition(model, property, anchor, mp);
        } else {
            applyCombinedPosition(model, property, anchor, mp);
        }
    }

    private static void applySplitPosition(VisualBaseModel model, PositionProperty<PointF, PointF> property, PointF anchor, MaterialProvider mp) {
        SplitPositionProperty p = (SplitPositionProperty) property;
        List<Keyframe2<Float>> positionsX = p.getXKeyframes();
        if (null != positionsX && !positionsX.isEmpty()) {
            for (int i = 0, size = positionsX.size(); i < size; i++) {
                Keyframe2<Float> keyframe = positionsX.get(i);
                int margin = model.contentMarginLeft;
                // Only the first keyframe sets the static margin: a start x of 200 with anchor x
                // 60 gives marginLeft 140, truncated to int. For a text model, the text is drawn
                // on the first keyframe of each axis.
                if (i == 0) {
                    if (model instanceof TextModel) {
                        VisionUtils.drawText((TextModel) model, anchor, mp.getTextLoader());
                    }
                    model.marginLeft = (int) ((float) keyframe.startValue - anchor.x);
                }
                // Held keyframes are skipped one by one here, rather than by a whole-property
                // static check. A non-held keyframe with start 200, anchor x 60 and
                // contentMarginLeft 10 animates from 150.
                if (!keyframe.isHold()) {
                    FloatAnimatorModel translateX = (FloatAnimatorModel) createAnimator(keyframe, "float", "translateX");
                    translateX.fromValue = (float) keyframe.startValue + margin - anchor.x;
                    translateX.toValue = (float) keyframe.endValue + margin - anchor.x;
                    translateX.anchorPoint = anchor;
                    model.putAnimatorModel("translateX", translateX);
                }
            }
        }
        List<Keyframe2<Float>> positionsY = p.getYKeyframes();
        if (null != positionsY && !positionsY.isEmpty()) {
            for (int i = 0, size = positionsY.size(); i < size; i++) {
                Keyframe2<Float> keyframe = positionsY.get(i);
                int margin = model.contentMarginTop;
                if (i == 0) {
                    if (model instanceof TextModel) {
                        VisionUtils.drawText((TextModel) model, anchor, mp.getTextLoader());
                    }
                    model.marginTop = (int) ((float) keyframe.startValue - anchor.y);
                }
                // Same rule as the X axis, using contentMarginTop and the anchor's y.
                if (!keyframe.isHold()) {
                    FloatAnimatorModel translateY = (FloatAnimatorModel) createAnimator(keyframe, "float", "translateY");
                    translateY.fromValue = (float) keyframe.startValue + margin - anchor.y;
                    translateY.toValue = (float) keyframe.endValue + margin - anchor.y;
                    translateY.anchorPoint = anchor;
                    model.putAnimatorModel("translateY", translateY);
                }
            }
        }
    }

    private static void applyCombinedPosition(VisualBaseModel model, PositionProperty<PointF, PointF> property, PointF anchor, MaterialProvider mp) {
        if (null == property.getKeyframes()) {
            return;
        }
        for (int i = 0; i < property.getKeyframes().size(); i++) {
            Keyframe2<PointF> keyframe = property.getKeyframes().get(i);
            int marginLeft = model.contentMarginLeft;
            int marginTop = model.contentMarginTop;
            // The margins come from the first point minus the anchor, cast to int toward zero. A
            // start of (300.7, 120.2) with anchor (60, 35) gives marginLeft 240 and marginTop 85.
            if (i == 0) {
                if (model instanceof TextModel) {
                    VisionUtils.drawText((TextModel) model, anchor, mp.getTextLoader());
                }
                PointF start = keyframe.startValue;
                float x = start.x - anchor.x;
                float y = start.y - anchor.y;
                model.marginLeft = (int) x;
                model.marginTop = (int) y;
            }
            // A non-static property adds a translateX and a translateY animator per keyframe, both
            // offset by the content margins read above and by the anchor.
            if (!property.isStatic()) {
                FloatAnimatorModel translateX = (FloatAnimatorModel) createAnimator(keyframe, "float", "translateX");
                translateX.fromValue = keyframe.startValue.x + marginLeft - anchor.x;
                translateX.toValue = keyframe.endValue.x + marginLeft - anchor.x;
                translateX.anchorPoint = anchor;

                FloatAnimatorModel translateY = (FloatAnimatorModel) createAnimator(keyframe, "float", "translateY");
                translateY.fromValue = keyframe.startValue.y + marginTop - anchor.y;
                translateY.toValue = keyframe.endValue.y + marginTop - anchor.y;
                translateY.anchorPoint = anchor;
                model.putAnimatorModel("translateX", translateX);
                model.putAnimatorModel("translateY", translateY);
            }
        }
    }
}
