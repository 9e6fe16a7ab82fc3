/*
 * Turns the keyframe animations in a drawing or track tree into Android ValueAnimators that target
 * the drawings themselves. A walk starts at collectAnimators and uses DrawingVisitor dispatch for
 * drawings and traverseTrack for nested tracks. The startTime and endTime fields carry the current
 * time window down the walk, and each animator is scheduled from them. Because the list and window
 * live on the instance, one builder must not run two collections at once.
 */
package com.taobao.tixel.dom.impl.graphics;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.taobao.tixel.content.drawing.Animation;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.node.PaintNode;
import com.taobao.tixel.dom.nle.Track;

import java.util.ArrayList;

public class AnimatorBuilder implements DrawingVisitor {
    private final ArrayList<ValueAnimator> animators = new ArrayList<>();

    /**
     * Seconds: accumulated start offset of the enclosing tracks and end of the current track.
     */
    private float startTime;
    private float endTime;

    private void traverseTrack(Track root) {
        // Example: with an inherited start of 2, a track start of 1 and an out point of 5,
        // children see startTime 3 and endTime 7. The saved value restores the start for siblings;
        // endTime is not restored.
        float savedStartTime = startTime;
        startTime += root.getStartTime();
        endTime = savedStartTime + root.getOutPoint();

        for(Node node : root.getChildNodes()) {
            if (node instanceof AbstractDrawing2D) {
                dispatch((AbstractDrawing2D) node);
            } else if (node instanceof Track) {
                traverseTrack((Track) node);
            }
        }

        startTime = savedStartTime;
    }

    private static PropertyValuesHolder createHolder(Animation animation) {
        float[] timeArray = animation.time;
        float[] valueArray = animation.value;

        Keyframe[] keyframes;
        // If the last time is not 1, a keyframe at 1 holding the last value is appended. For times
        // {0, 0.5} and values {10, 20} this gives (0,10), (0.5,20), (1,20). Times must be
        // non-empty and values at least as long.
        int paddingFinal = timeArray[timeArray.length - 1] != 1f ? 1 : 0;
        keyframes = new Keyframe[timeArray.length + paddingFinal];

        for(int i = 0; i < timeArray.length; ++i) {
            keyframes[i] = Keyframe.ofFloat(timeArray[i], valueArray[i]);
        }
        if (1 == paddingFinal) {
            keyframes[timeArray.length] = Keyframe.ofFloat(1f, valueArray[timeArray.length - 1]);
        }

        return PropertyValuesHolder.ofKeyframe(animation.key, keyframes);
    }

    public ValueAnimator createAnimator(Animation meta) {
        PropertyValuesHolder holder = createHolder(meta);
        ObjectAnimator animator = new ObjectAnimator();
        // Seconds become milliseconds: a window of 3 to 7 gives a 3000 ms delay and a 4000 ms
        // duration.
        float delayMs = startTime * 1000f;
        float finalMs = endTime * 1000f;
        animator.setStartDelay((long)(delayMs));
        animator.setDuration((long)(finalMs - delayMs));
        animator.setInterpolator(new LinearInterpolator());
        animator.setValues(holder);
        return animator;
    }

    @Override
    public void visitGroup(DefaultDrawingGroup2D group) {
        // Children are visited first, then the group's own animations and mask.
        DrawingVisitor.super.visitGroup(group);
        visitLeaf(group);
    }

    @Override
    public void visitLeaf(AbstractDrawing2D drawing) {
        Animation[] animations = drawing.getAnimation();
        if (null != animations) {
            for(Animation meta : animations) {
                ValueAnimator animator = createAnimator(meta);
                animator.setTarget(drawing);
                animators.add(animator);
            }
        }
        // A mask's animators use the window of the drawing that owns it.
        NodeList<?> mask = drawing.getMask();
        if (null != mask) {
            PaintNode node = (PaintNode) mask.get();
            if (null != node) {
                dispatch((AbstractDrawing2D) node);
            }
        }
    }

    /**
     * Resets the list and start offset. A node that is neither a Track nor a drawing yields an
     * empty array.
     */
    public ValueAnimator[] collectAnimators(Node drawing) {
        animators.clear();
        startTime = 0;
        if (drawing instanceof Track) {
            traverseTrack((Track) drawing);
        } else if (drawing instanceof AbstractDrawing2D) {
            dispatch((AbstractDrawing2D) drawing);
        }
        return animators.toArray(new ValueAnimator[0]);
    }
}
