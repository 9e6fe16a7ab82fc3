/*
 * Renders GPU transitions between two textures, one shader program per transition name.
 * addTransition drops listed transitions whose time window clashes with the new one and asks for
 * the new one's program. The program itself is built later on the render thread through
 * postToRenderThread. drawTransition looks up that program by name and hands draw a time measured
 * from the transition's start. draw binds a shared vertex buffer, both textures and the uniforms,
 * then draws a four-vertex strip.
 */
package com.taobao.gpuviewx.view.trans;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.taobao.gpuviewx.core.RenderContextBase;
import com.taobao.gpuviewx.render.binding.ShaderProgram;
import com.taobao.gpuviewx.buffer.VertexBuffer;
import com.taobao.gpuviewx.render.texture.Texture2;
import com.taobao.gpuviewx.render.texture.TextureBinder;
import com.taobao.gpuviewx.render.texture.TextureUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TransitionManager {

    /**
     * Keyed by transition name and filled only by createProgram on the render thread. An entry is
     * removed once no listed transition uses its name.
     */
    private HashMap<String, ShaderProgram<TransitionProgram>> programs;
    private VertexBuffer vertexBuffer;
    /**
     * Each binder obtains its own TextureUnit here, so the from and to textures sit in separate
     * units during one draw.
     */
    private final TextureBinder fromTexture, toTexture;

    /**
     * Kept in insertion order, so when windows overlap getTransitionAt returns the earliest added
     * match.
     */
    private List<Transition> mTransitionList;

    /**
     * Set to identity and never changed here, so gl_Position equals a_Position.
     */
    private float[] mvpMatrix = new float[16];
    private RenderContextBase renderer;

    public TransitionManager(RenderContextBase renderContextBase) {
        programs = new HashMap();
        renderer = renderContextBase;
        mTransitionList = new ArrayList<Transition>();
        fromTexture = new TextureBinder(TextureUnit.obtain());
        toTexture = new TextureBinder(TextureUnit.obtain());
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    /**
     * The map check on the calling thread only avoids a needless post. createProgram checks again
     * because several posts for one name can queue before the first runs.
     */
    private void prepareProgram(final Transition transition) {
        if (programs.containsKey(transition.getName())) {
            return;
        }
        renderer.postToRenderThread(() -> createProgram(transition));
    }

    /**
     * Created lazily on first use, which happens inside draw on the render thread.
     */
    private VertexBuffer getVertexBuffer() {
        if (vertexBuffer == null) {
            vertexBuffer = new VertexBuffer(new StorageManager());
            renderer.tryAttach(vertexBuffer);
        }
        return vertexBuffer;
    }

    private void createProgram(final Transition transition) {
        if (programs.containsKey(transition.getName())) {
            return;
        }
        TransitionProgram programSource = new TransitionProgram(transition);
        ShaderProgram<TransitionProgram> shaderProgram = new ShaderProgram<TransitionProgram>(programSource);
        renderer.tryAttach(shaderProgram);
        programs.put(transition.getName(), shaderProgram);
    }

    /**
     * The caller must pass a program that has already been created and attached; drawTransition
     * ensures this by skipping unknown names.
     */
    public final void draw(ShaderProgram<TransitionProgram> shaderProgram, Transition transition, Texture2 fromTex, Texture2 toTex, long time) {
        shaderProgram.use();

        int a_Position = shaderProgram.getAttribLocation("a_Position");
        int a_TextureCoordinates = shaderProgram.getAttribLocation("a_TextureCoordinates");

        // Vertex position
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getVertexBuffer().getHandle());
        GLES20.glEnableVertexAttribArray(a_Position);
        GLES20.glEnableVertexAttribArray(a_TextureCoordinates);
        // Tightly packed data (stride 0): four vertices of three floats come first, which is 4 × 3
        // × 4 = 48 bytes, so texture coordinates start at offset 48.
        GLES20.glVertexAttribPointer(a_Position, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glVertexAttribPointer(a_TextureCoordinates, 2, GLES20.GL_FLOAT, false, 0, 48);

        int u_InputTexture = shaderProgram.getUniformLocation("u_InputTexture");
        fromTexture.bindTexture(fromTex, u_InputTexture).bind();

        int u_InputTexture2 = shaderProgram.getUniformLocation("u_InputTexture2");
        toTexture.bindTexture(toTex, u_InputTexture2).bind();
        // Local time divided by duration, clamped to [0, 1]. For example, duration 500 and time
        // 250 give 0.5, and time 600 gives 1.2, which clamps to 1.
        float progress = time*1.0f /transition.getDuration();
        progress = progress < 0 ? 0 : progress;
        progress = progress > 1 ? 1 : progress;
        GLES20.glUniform1f(shaderProgram.getUniformLocation("progress"), progress);
        // Width over height of the destination texture, e.g. 1080/1920 = 0.5625. Both ratio and
        // ratio2 get this value, so the shader's min(ratio/ratio2, 1.0) scaling is 1 on both axes.
        float ratio = toTex.size.width * 1.0f / toTex.size.height;
        GLES20.glUniform1f(shaderProgram.getUniformLocation("ratio"), ratio);
        GLES20.glUniform1f(shaderProgram.getUniformLocation("ratio2"), ratio);

        // Apply uniform data
        int u_MVPMatrix = shaderProgram.getUniformLocation("u_MVPMatrix");
        GLES20.glUniformMatrix4fv(u_MVPMatrix, 1, false, mvpMatrix, 0);


        // Draw texture
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Unbinds the array buffer so later drawing does not read from this vertex buffer by
        // accident.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Returns without drawing while the program is still queued for creation on the render thread,
     * so the first frames after addTransition may show nothing.
     */
    public void drawTransition(Transition transition, Texture2 fromTex, Texture2 toTex, long time) {
        ShaderProgram<TransitionProgram> shaderProgram = programs.get(transition.getName());
        if (shaderProgram == null) {
            return;
        }
        draw(shaderProgram, transition, fromTex, toTex, time - transition.getStartTime());
    }

    /**
     * Any listed transition whose start lies less than its own duration from the new start is
     * removed. For example, an existing transition at 1000 lasting 500 is dropped for a new start
     * of 1300 (gap 300 < 500), but kept for 1600 (gap 600).
     */
    public void addTransition(final Transition transition) {
        Iterator<Transition> it = mTransitionList.iterator();

        while (it.hasNext()) {
            Transition current = it.next();
            long min = Math.abs(transition.getStartTime() - current.getStartTime());
            if (min < current.getDuration()) {
                it.remove();
                // it.remove() has already run, so isNameInUse ignores current. The program is
                // dropped when the new transition reuses the name, or when no remaining transition
                // needs it.
                ShaderProgram<TransitionProgram> p = current.getName().equals(transition.getName())
                        || !isNameInUse(current.getName()) ? programs.remove(current.getName()) : null;
                if (p != null && p.isAttached()) {
                    renderer.detachAsync(p);
                }
            }
        }
        // Runs after the removals, so a same-name program removed above is built again for the new
        // transition.
        prepareProgram(transition);
        mTransitionList.add(transition);
    }

    private boolean isNameInUse(String name) {
        for (Transition t : mTransitionList) {
            if (name.equals(t.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both ends are inclusive: a transition at 1000 lasting 500 matches every time from 1000
     * through 1500.
     */
    public Transition getTransitionAt(long time) {
        for (Transition transition : mTransitionList) {
            if (time >= transition.getStartTime() &&
                    time <= transition.getStartTime() + transition.getDuration()) {
                return transition;
            }
        }
        return null;
    }

    public void release(){
        renderer.detachAsync(vertexBuffer);
        renderer.detachAsync(programs.values().toArray(new ShaderProgram[0]));
    }

    /**
     * The program is kept while another listed transition still shares this name.
     */
    public void removeTransition(Transition transition) {
        mTransitionList.remove(transition);
        if (isNameInUse(transition.getName())) {
            return;
        }
        ShaderProgram<TransitionProgram> p = programs.remove(transition.getName());
        renderer.detachAsync(p);
    }

}
