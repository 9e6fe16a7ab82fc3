/*
 * Copies an animator model's anchor point onto the target's pivotX and pivotY through reflective
 * float setters when its task starts, which happens before the task's first seek; nothing happens
 * on end or when the model has no anchor.
 */
package com.taobao.ugcvision.core.animation;

import com.taobao.ugcvision.core.VisionUtils;
import com.taobao.ugcvision.core.script.models.animators.BaseAnimatorModel;

final class PivotListener implements ObjectAnimatorTask.Listener {

    final BaseAnimatorModel animatorModel;

    final Object target;

    PivotListener(final BaseAnimatorModel animatorModel, final Object target) {
        this.animatorModel = animatorModel;
        this.target = target;
    }

    @Override
    public void onStart(ObjectAnimatorTask task) {
        if (animatorModel.anchorPoint != null) {
            VisionUtils.setFloatProperty(target, "pivotX", animatorModel.anchorPoint.x);
            VisionUtils.setFloatProperty(target, "pivotY", animatorModel.anchorPoint.y);
        }
    }

    @Override
    public void onEnd(ObjectAnimatorTask task) {

    }
}
