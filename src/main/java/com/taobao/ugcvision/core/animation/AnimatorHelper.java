/*
 * Turns an animator model from the script into an ObjectAnimatorTask on the target and registers
 * it with the shared scheduler, so it plays against the scheduler's frame times rather than its
 * own timer; cancelAnimations drops every task registered for a target.
 */
package com.taobao.ugcvision.core.animation;

import android.text.TextUtils;

import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.core.script.models.animators.BaseAnimatorModel;
import com.taobao.ugcvision.core.script.models.animators.FloatAnimatorModel;
import com.taobao.ugcvision.core.script.models.animators.IntegerAnimatorModel;

public class AnimatorHelper {


    public static void applyAnimator(Object target, BaseAnimatorModel animatorModel, VisualBaseModel visualBaseModel) {
        ObjectAnimatorTask animatorTask = null;
        // valueType picks the model subclass to cast to; any value other than float or int creates
        // no task.
        if (TextUtils.equals(animatorModel.valueType, "float")) {
            FloatAnimatorModel floatAnimatorModel = (FloatAnimatorModel) animatorModel;
            float fromValue = floatAnimatorModel.fromValue;
            float toValue = floatAnimatorModel.toValue;
            animatorTask = ObjectAnimatorTask.createFloat(target, animatorModel.name, fromValue, toValue);
        } else if (TextUtils.equals(animatorModel.valueType, "int")) {
            IntegerAnimatorModel integerAnimatorModel = (IntegerAnimatorModel) animatorModel;
            int fromValue = integerAnimatorModel.fromValue;
            int toValue = integerAnimatorModel.toValue;
            animatorTask = ObjectAnimatorTask.createInt(target, animatorModel.name, fromValue, toValue);
        }

        if (animatorTask != null) {
            // Duration is the model's time span and the task starts at its from time, e.g. from
            // 1000 to 3000 runs 2000 ms starting at frame time 1000.
            animatorTask.setDuration(animatorModel.to - animatorModel.from)
                    .setRepeatCount(animatorModel.repeatCount)
                    .setInterpolator(animatorModel.interpolator)
                    .setListener(new PivotListener(animatorModel, target))
                    .start(animatorModel.from);
        }
    }

    public static void cancelAnimations(Object target) {
        // Null is ignored rather than passed on as a map key.
        if (target == null) return;
        AnimationScheduler.getInstance().removeTarget(target);
    }
}
