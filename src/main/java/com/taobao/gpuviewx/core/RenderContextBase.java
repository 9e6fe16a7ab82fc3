/*
 * Keeps per-context caches of shader programs and vertex buffers, seeded with three default
 * shaders and one default buffer, and attaches them when the GL thread calls onGlInit. Attach and
 * detach work goes to the render thread. attachAsync reports through a StatusObserver, attachAll
 * blocks via runSync, and tryAttach detaches the whole batch if any member fails. Subclasses
 * supply the threads and lifecycle hooks. startOn and stop notify their observers, and destroy
 * posts detaches for every cached object before calling onDestroy.
 */
package com.taobao.gpuviewx.core;

import android.opengl.GLES10;

import com.taobao.gpuviewx.GpuLog;
import com.taobao.gpuviewx.image.Observable2;
import com.taobao.gpuviewx.image.Size2;
import com.taobao.gpuviewx.callback.StatusObserver;
import com.taobao.gpuviewx.render.binding.ProgramSource;
import com.taobao.gpuviewx.render.binding.ShaderProgram;
import com.taobao.gpuviewx.buffer.BufferSource;
import com.taobao.gpuviewx.buffer.VertexBuffer;
import com.taobao.gpuviewx.render.core.framebuffer.FrameBuffer;
import com.taobao.gpuviewx.render.texture.Texture2;
import com.taobao.gpuviewx.internal.render.buffer.DefaultBufferSource;
import com.taobao.gpuviewx.internal.shader.ColorShader;
import com.taobao.gpuviewx.internal.shader.ExternalTextureShader;
import com.taobao.gpuviewx.internal.shader.TextureShader;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 渲染上下文基类，缓存默认的着色器程序和顶点缓冲，并在渲染线程上绑定和解绑资源<br>
 */
public abstract class RenderContextBase implements AttachManager {
    /**
     * Vertex buffers keyed by BufferSource name; registerDefaults fills this map in the
     * constructor and it is read without a lock.
     */
    private final HashMap<String, VertexBuffer> programs = new HashMap<>();
    /**
     * Shader programs keyed by name; every access in this class synchronizes on this map.
     */
    private final HashMap<String, ShaderProgram<? extends ProgramSource>> renderers = new HashMap<>();
    /**
     * Textures grouped by size; destroy detaches each one and clears the map under its monitor.
     */
    private final HashMap<Size2<Integer>, LinkedList<Texture2>> taskQueues = new HashMap<>();
    /**
     * Attached in onGlInit alongside the cached programs and exposed through getState.
     */
    private final FrameBuffer state = new FrameBuffer();

    private int maxTextureSize;

    /**
     * Receives this context after onGlInit has tried to attach the defaults.
     */
    public final Observable2<RenderContextBase> createdObservers = new Observable2<>();

    /**
     * Receives the drawing size each time startOn runs.
     */
    public final Observable2<Size2<Integer>> startObservers = new Observable2<>();

    /**
     * Receives this context on each stop.
     */
    public final Observable2<RenderContextBase> stopObservers = new Observable2<>();


    public RenderContextBase() {
        // Defaults are registered here so they already exist when onGlInit attaches them.
        registerDefaults();
    }


    /**
     * push an {@link Runnable} to render thread(GL thread)
     *
     * @param runnable
     */
    public abstract boolean postToRenderThread(Runnable runnable);

    public abstract boolean postToWorkThread(Runnable runnable);

    public abstract boolean postToWorkThreadDelayed(Runnable runnable, long delayMillis);

    /**
     * Runs inline on the GL thread. Otherwise it posts and waits up to 200 ms, so on timeout the
     * caller moves on while the runnable may still be pending. If posting fails it returns at once
     * without running the runnable.
     */
    public void runSync(final Runnable runnable) {
        if (isOnGlThread()) {
            runnable.run();
        } else {
            final AtomicInteger state = new AtomicInteger(0);
            // Same 0/1/2 handshake as GLSurfaceContext.notifyWaiter: the task sets 2 and notifies
            // only if the caller has already set 1 and is waiting.
            if (postToRenderThread(() -> {
                runnable.run();
                synchronized (state) {
                    int oldState = state.getAndSet(2);
                    if (oldState == 1) {
                        state.notify();
                    }
                }
            })) {
                synchronized (state) {
                    // A returned 2 means the task has already finished, so the wait is skipped and
                    // no notify is lost.
                    if (state.getAndSet(1) == 0) {
                        try {
                            state.wait(200);
                        } catch (InterruptedException e) {
                            GpuLog.e("GLContext", e.toString());
                        }
                    }
                }
            }

        }
    }

    /**
     * 在渲染线程异步绑定资源，结果通过observer回调
     *
     * @param attachables
     */

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends Attachable> void attachAsync(StatusObserver<T[]> observer, T... attachables) {
        // When posting fails, the observer is called on the current thread with BUSY.
        if (!postToRenderThread(() -> observeAttached(attachables, observer))) {
            observer.observe(attachables, StatusObserver.Status.BUSY.withMessage("Render thread not valid."));
        }
    }

    /**
     * Register a shader program under the given name
     *
     * @param renderable
     */
    public final void registerRenderer(String name, ShaderProgram<? extends ProgramSource> renderable) {
        // A duplicate name replaces the earlier entry. onGlInit attaches only the programs
        // registered by the time it runs.
        synchronized (renderers) {
            renderers.put(name, renderable);
        }
    }

    /**
     * Returns false if any object fails, and also if runSync times out before the task sets the
     * flag.
     */
    public final <T extends Attachable> boolean attachAll(final T... attachables) {
        final AtomicBoolean attached = new AtomicBoolean(false);
        runSync(() -> checkAttachedInto(attached, attachables));
        return attached.get();
    }

    public final FrameBuffer getState() {
        return state;
    }

    /**
     * Called by GLThread when starting.
     */
    final void onGlInit() {
        // Queries GL_MAX_TEXTURE_SIZE, which needs a current context; GLSurfaceContext calls this
        // only after makeCurrent succeeds.
        final int[] maxTexture = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTexture, 0);
        maxTextureSize = maxTexture[0];
        synchronized (renderers) {
            for (final String key : renderers.keySet()) {
                // Each entry is attached on its own, so a failure detaches only that entry.
                tryAttach(renderers.get(key));
            }
        }
        for (final String key : programs.keySet()) {
            tryAttach(programs.get(key));
        }
        tryAttach(state);
        // setTarget on createdObservers runs after every default attach attempt, whether or not
        // each one succeeded.
        createdObservers.setTarget(this);
        onRenderReady();
    }

    protected abstract boolean isOnGlThread();

    /**
     * Called on the render thread after a window surface is made current; onStart sets GL state
     * before the observers receive the size.
     */
    final void startOn(Size2<Integer> drawing) {
        onStart();
        startObservers.setTarget(drawing);
    }

    /**
     * Called when the context is destroyed.
     */
    protected void onDestroy() {
    }

    protected abstract void onStart();


    /**
     * Called by GLThread when stopping.
     */
    protected abstract void onStop();


    //在渲染线程异步解绑
    @SuppressWarnings("unchecked")
    @Override
    public <T extends Attachable> void detachAsync(final T... attachables) {
        // If posting fails, nothing is detached and no error is reported.
        postToRenderThread(() -> detachAllQuietly(attachables));
    }

    @Override
    public boolean tryAttach(Attachable... attachables) {
        boolean all = true;
        // Attaches in order and stops at the first failure, so later items are never tried.
        for (Attachable attach : attachables) {
            if (!attach.isAttached2()) {
                all = false;
                break;
            }
        }
        // The whole batch is detached, including the items that did attach. For example, with (a,
        // b, c) where b fails, c is never tried and a, b and c are all detached on the render
        // thread.
        if (!all) {
            //有一个绑定失败，就要全部解绑
            detachAsync(attachables);
            return false;
        } else {
            return true;
        }
    }

    private void checkAttachedInto(AtomicBoolean result, Attachable... attachables) {
        boolean ret = tryAttach(attachables);
        result.set(ret);
    }

    private void observeAttached(Attachable[] attachables, StatusObserver observer) {
        boolean allSuccess = tryAttach(attachables);
        // IDLE means every object attached. BUSY means the batch failed and a detach of it was
        // posted.
        observer.observe(attachables, allSuccess ? StatusObserver.Status.IDLE : StatusObserver.Status.BUSY);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void detach(Attachable... attachables) {
        // Runs each object's detach on the calling thread; detachAsync reaches this from the
        // render thread.
        for (Attachable attach : attachables) {
            attach.detach();
        }
    }

    @Override
    public <T extends Attachable> void detachAll(Collection<T> collection) {
        for (T t : collection) {
            t.detach();
        }
    }


    /**
     * Called from GLSurfaceContext.releaseSurfaceAsync on the render thread when the bound surface
     * is released.
     */
    @SuppressWarnings("unchecked")
    final void stop() {
        onStop();
        stopObservers.setTarget(this);
    }

    /**
     * The detaches are posted before onDestroy, so they are already queued when GLSurfaceContext
     * quits its loopers with quitSafely.
     */
    public final void destroy() {
        synchronized (renderers) {
            final Iterator<Map.Entry<String, ShaderProgram<? extends ProgramSource>>> iterator = renderers.entrySet().iterator();
            while (iterator.hasNext()) {
                detachAsync(iterator.next().getValue());
            }
            renderers.clear();
        }
        synchronized (taskQueues) {
            final Iterator<Map.Entry<Size2<Integer>, LinkedList<Texture2>>> iterator = taskQueues.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<Size2<Integer>, LinkedList<Texture2>> entry = iterator.next();
                final LinkedList<Texture2> list = entry.getValue();
                final Iterator<Texture2> iterator1 = list.iterator();
                while (iterator1.hasNext()) {
                    detachAsync(iterator1.next());
                }
            }
            taskQueues.clear();
        }
        for (final VertexBuffer buffer : programs.values()) {
            detachAsync(buffer);
        }
        detachAsync(state);
        onDestroy();
    }

    /**
     * Keys come from each source's getName, so equal names would overwrite earlier entries.
     */
    private void registerDefaults() {
        ProgramSource source = new ExternalTextureShader();
        registerRenderer(source.getName(), new ShaderProgram<>(source));
        source = new TextureShader();
        registerRenderer(source.getName(), new ShaderProgram<>(source));
        source = new ColorShader();
        registerRenderer(source.getName(), new ShaderProgram<>(source));
        final BufferSource bufferSource = new DefaultBufferSource();
        programs.put(bufferSource.getName(), new VertexBuffer(bufferSource));
    }

    private void detachAllQuietly(Attachable[] attachables) {
        detach(attachables);
    }

    @SuppressWarnings("unchecked")
    public final <T extends ProgramSource> ShaderProgram<T> getRenderer(String name) {
        synchronized (renderers) {
            return (ShaderProgram<T>) renderers.get(name);
        }
    }

    /**
     * Returns null for an unknown name.
     */
    public final VertexBuffer getProgram(String name) {
        return programs.get(name);
    }

    /**
     * Called by GLThread when starting.
     */
    protected abstract void onRenderReady();

}
