/*
 * A frame layout that renders its children offscreen and blends between frames while a transition
 * is active. onControlled stores the playback timestamp. onDraw asks TransitionManager for the
 * transition covering that time. With none, the children are drawn into fromBuffer and shown
 * full-size. With one, they go into toBuffer and the manager blends fromBuffer into toBuffer.
 */
package com.taobao.gpuviewx.view.trans;

import android.opengl.GLES20;

import com.taobao.gpuviewx.core.Renderer;
import com.taobao.gpuviewx.core.RenderContextBase;
import com.taobao.gpuviewx.render.texture.RenderTexture;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.video.PlaybackControl;

import java.util.ArrayList;
import java.util.List;

public class TransitionViewGroup extends GPUFrameLayout implements PlaybackControl {

    /**
     * fromBuffer keeps the content shown outside transitions; toBuffer receives the live children
     * during a transition.
     */
    private RenderTexture fromBuffer, toBuffer;
    private TransitionManager transitionManager;
    /**
     * Changed only by onControlled and compared directly with transition start times and
     * durations.
     */
    private long currentTimeStamp = 0;

    public List<Transition> mTransitionList = new ArrayList<>();


    public TransitionViewGroup(RenderContextBase renderer) {
        super(false);
        transitionManager = new TransitionManager(renderer);
        if (mTransitionList != null){
            for (Transition transition:mTransitionList){
                addTransition(transition);
            }
        }
    }

    /**
     * Returns the buffer to keep using, which may be a new one. Callers must store the result back
     * into their field.
     */
    private RenderTexture drawToBuffer(Renderer renderer, boolean skipClipChild, RenderTexture buffer) {
        // A buffer whose size differs from viewSize is handed to addRootItem and replaced, so the
        // offscreen texture always matches the view.
        if (buffer != null && !buffer.size.equals(renderer.viewSize)) {
            // if size changed, release buffer
            addRootItem(buffer);
            buffer = null;
        }
        if (buffer == null) {
            buffer = new RenderTexture(renderer.viewSize);
            containsItem(buffer);
        }

        renderer.pushRenderTexture(buffer);
        // Clears to transparent black so the previous frame's pixels do not show under the
        // children.
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        super.onDraw(renderer, skipClipChild);
        renderer.finish();
        return buffer;
    }

    @Override
    protected void onDraw(Renderer renderer, boolean skipClipChild) {
        Transition transition = transitionManager.getTransitionAt(currentTimeStamp);
        if (transition == null){
            fromBuffer = drawToBuffer(renderer, skipClipChild, fromBuffer);
            renderer.drawTexture(fromBuffer,0 ,0 ,renderer.viewSize.width, renderer.viewSize.height);
        } else {
            toBuffer = drawToBuffer(renderer, skipClipChild, toBuffer);
            // With no earlier frame, both fields point to one texture, and nothing is blended this
            // frame.
            if (fromBuffer == null){ // 第一个转场特效，from图和to图一样
                fromBuffer = toBuffer;
            } else {
                // The manager receives the absolute timestamp and subtracts the transition's start
                // time itself.
                transitionManager.drawTransition(transition,fromBuffer, toBuffer,currentTimeStamp);
            }
        }
    }

    public void addTransition(Transition transition){
        transitionManager.addTransition(transition);
    }

    public long getCurrentTimeStamp() {
        return currentTimeStamp;
    }

    /**
     * Replaces the stored list and adds each entry in order; every add may drop earlier
     * transitions whose windows clash.
     */
    public void initTransitions(List<Transition> transitionList){
        this.mTransitionList = transitionList;
        if (transitionManager != null && this.mTransitionList != null){
            for (Transition transition:mTransitionList){
                addTransition(transition);
            }
        }
    }

    @Override
    public void onControlled(long timestamp) {
        currentTimeStamp = timestamp;
    }

    /**
     * The timestamp is left unchanged until the next onControlled.
     */
    @Override
    public void onReset(long timestamp) {

    }

    public void release(){
        transitionManager.release();
    }

    public void removeTransition(Transition transition){
        transitionManager.removeTransition(transition);
    }
}
