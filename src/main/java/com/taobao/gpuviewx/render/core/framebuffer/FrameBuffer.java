/*
 * Keeps a stack of render-texture targets and binds GL framebuffers so that drawing goes into the
 * top non-null target. When no such target exists, drawing goes to the default framebuffer, sized
 * by setDefaultSize. Three framebuffer objects are generated on attach and handed out round-robin
 * on each push. pushTarget and popTarget must be called in pairs. A pop restores the framebuffer,
 * colour attachment and viewport of the nearest remaining non-null target, and getSize reports
 * whichever size is in effect.
 */
package com.taobao.gpuviewx.render.core.framebuffer;

import android.opengl.GLES20;

import com.taobao.gpuviewx.image.Size2;
import com.taobao.gpuviewx.core.AttachableBase;
import com.taobao.gpuviewx.render.texture.RenderTexture;
import com.taobao.gpuviewx.render.texture.Texture2;

import java.util.LinkedList;

public class FrameBuffer extends AttachableBase {

    /**
     * Three framebuffer objects reused in rotation. framebufferIndex only ever increases and is
     * reduced modulo 3 when used.
     */
    protected final int[] framebuffers = new int[3];
    private int framebufferIndex = 0;

    private final LinkedList<RenderTexture> targetStack = new LinkedList<>();
    private Size2<Integer> defaultSize;
    private Size2<Integer> currentSize;

    public final void pushTarget(RenderTexture target) {
        // A null entry is pushed too, as a placeholder that changes no GL state but must still be
        // popped.
        targetStack.addLast(target);
        if (target != null) {
            // Round-robin pick: pushes 0, 1, 2 and 3 get framebuffers[0], [1], [2] and [0]. The id
            // is stored on the target so that popTarget can bind it again.
            target.framebuffer = framebuffers[framebufferIndex++ % 3];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.framebuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, target.getHandle(), 0);
            // The clear uses whatever clear colour is already set. The transparent black set next
            // applies to later clears.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glViewport(0, 0, target.size.width, target.size.height);
            GLES20.glEnable(GLES20.GL_BLEND);
            currentSize = target.size;
        }
    }

    /**
     * Removes the top entry (LinkedList throws NoSuchElementException when the stack is empty) and
     * makes the last non-null entry still on the stack the active target.
     */
    public final Texture2 popTarget() {
        Texture2 popped = targetStack.removeLast();

        RenderTexture last = null;
        // The whole stack is scanned, so the last non-null target wins and null placeholders are
        // skipped. Example: after popping B from [A, null, B], A is bound again.
        for (RenderTexture t : targetStack) {
            if (t != null) {
                last = t;
            }
        }
        // With no non-null target left, framebuffer 0 and defaultSize are restored. setDefaultSize
        // must have been called beforehand, because the viewport call below reads currentSize.
        if (last == null) {
            currentSize = defaultSize;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        } else {
            currentSize = last.size;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, last.framebuffer);
            // The texture is attached again because its framebuffer id may since have been handed
            // to a later push in the rotation and attached to another texture.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, last.getHandle(), 0);
            GLES20.glClearColor(0f, 0f, 0f, 0f);
        }
        GLES20.glViewport(0, 0, this.currentSize.width, this.currentSize.height);

        return popped;
    }

    @Override
    protected boolean onAttach() {
        GLES20.glGenFramebuffers(3, framebuffers, 0);
        // The first framebuffer id serves as this object's handle.
        handle[0] = framebuffers[0];
        return true;
    }

    @Override
    protected void onDetach() {
        GLES20.glDeleteFramebuffers(3, framebuffers, 0);
    }

    /**
     * Sets both the default size and the current size, so getSize reports this value until a
     * target is pushed.
     */
    public final void setDefaultSize(Size2<Integer> size) {
        this.currentSize = defaultSize = size;
    }

    public final Size2<Integer> getSize() {
        return currentSize;
    }
}
