/*
 * Owns an EGL display, config and OpenGL ES 3 context, plus two HandlerThreads: a render thread
 * where GL calls and surface switches run, and a work thread for other posted tasks.
 * createBlocking builds the EGL objects and starts the threads. It then waits up to 200 ms for the
 * render thread to make a 1x1 pbuffer current and run onGlInit. createSurface builds window
 * surfaces, and bindSurfaceAsync makes one current on the render thread and starts rendering at
 * its size. releaseSurfaceAsync falls back to the pbuffer when the released surface is in use.
 * eglLock guards makeCurrent, and mIsDestroyed turns the postTo methods into no-ops after
 * onDestroy.
 */
package com.taobao.gpuviewx.core;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.taobao.gpuviewx.GpuChecks;
import com.taobao.gpuviewx.GpuLog;
import com.taobao.gpuviewx.image.Size2;
import com.taobao.gpuviewx.callback.Observer;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class GLSurfaceContext extends RenderContextBase implements RenderSurface.SurfaceFactory {
    // counter for thread names
    private final static AtomicInteger threadCounter = new AtomicInteger(0);
    /**
     * Requests an OpenGL ES 3 client context; makeCurrent reuses the same attributes when it
     * recreates a lost context.
     */
    static final int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE};
    private final HandlerThread mWorkThread;
    private final Handler mWorkHandler;
    private final HandlerThread renderThread;
    private final Handler renderHandler;
    private final RenderSurface pbufferSurface;
    /**
     * Set by onDestroy; the posting and surface methods that check it return early once it is
     * true.
     */
    private volatile boolean mIsDestroyed = false;
    private final ReentrantLock eglLock = new ReentrantLock();
    private final EGLConfig eglConfig;
    private final EGLDisplay eglDisplay;
    /**
     * Not final because makeCurrent replaces it when the previous context is lost.
     */
    private EGLContext eglContext;
    /**
     * Surface last made current by a render-thread task; releaseSurfaceAsync compares against it
     * and swapBuffers presents it.
     */
    private RenderSurface currentSurface;

    private GLSurfaceContext(EGLContext eglContext, EGLDisplay eglDisplay, EGLConfig eglConfig, Runnable onGLInitiated) {
        super();

        this.eglContext = eglContext;
        this.eglConfig = eglConfig;
        this.eglDisplay = eglDisplay;

        mWorkThread = new HandlerThread("GPUViewWorkThread-" + threadCounter.getAndIncrement());
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());

        renderThread = new HandlerThread("GPUViewRenderThread-" + threadCounter.getAndIncrement());
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());
        // The 1x1 pbuffer lets the context be made current before any window surface exists, and
        // it is the fallback when the bound window surface is released.
        pbufferSurface = createPbufferSurface(new Size2<>(1, 1));

        // GL setup is posted to the render thread because EGL binds a context to the calling
        // thread.
        renderHandler.post(() -> initOnRenderThread(onGLInitiated));
    }

    /**
     * Returns null if any EGL step fails, and in that case no threads are started.
     */
    private static final GLSurfaceContext create(Runnable onGLInitiated) {
        EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (!GpuChecks.check(eglDisplay != EGL14.EGL_NO_DISPLAY,
                "eglGetdisplay: " + GLUtils.getEGLErrorString(EGL14.eglGetError()))) {
            return null;
        }

        // eglInitialize writes the major version into versions[0] and the minor version into
        // versions[1].
        int[] versions = new int[2];
        if (!GpuChecks.check(EGL14.eglInitialize(eglDisplay, versions, 0, versions, 1),
                "eglInitialize failed : " + GLUtils.getEGLErrorString(EGL14.eglGetError()))) {
            return null;
        }

        EGLConfig eglConfig = chooseConfig(3, eglDisplay);
        EGLContext eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        if (!GpuChecks.check(eglContext != EGL14.EGL_NO_CONTEXT,
                "eglCreateContext failed : " + GLUtils.getEGLErrorString(EGL14.eglGetError()))) {
            return null;
        }
        return new GLSurfaceContext(eglContext, eglDisplay, eglConfig, onGLInitiated);
    }

    private void initOnRenderThread(Runnable onGLInitiated) {
        // If the pbuffer cannot be made current, onGlInit is skipped but the callback still runs,
        // so createBlocking is released instead of waiting out its timeout.
        if (makeCurrent(pbufferSurface, true)) {
            currentSurface = pbufferSurface;
            onGlInit();
        }
        if (onGLInitiated != null) {
            onGLInitiated.run();
        }
    }

    private static EGLConfig chooseConfig(final int clientVersion, EGLDisplay display) {
        // Asks for RGBA8888 with the ES2 renderable bit, or with ES3 and ES2 when clientVersion is
        // 3 or more.
        final int[] attribList = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE,
                clientVersion >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR | EGL14.EGL_OPENGL_ES2_BIT : EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE, 0, /* placeholder for recordable [@-3] */
                EGL14.EGL_NONE};
        // The list has 13 entries, so indexes 10 and 11 (the first EGL_NONE and its 0) become
        // EGL_RECORDABLE_ANDROID, 1, and the last EGL_NONE stays as the terminator.
        attribList[attribList.length - 3] = EGLExt.EGL_RECORDABLE_ANDROID;
        attribList[attribList.length - 2] = 1;
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one match, so configs[0] is EGL's top-ranked config.
        if (!EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
            GpuLog.w("GLSurfaceContext", "unable to find RGB8888 / " + clientVersion + " EGLConfig");
            return null;
        }
        EGLConfig config = configs[0];
        return config;
    }

    /**
     * Handshake shared with createBlocking: 0 means no waiter yet, 1 means the creator is waiting,
     * 2 means init is done. Setting 2 under the monitor and notifying only when the old value was
     * 1 means an init that finishes before the wait is seen by the creator's getAndSet, which then
     * skips waiting.
     */
    private static void notifyWaiter(AtomicInteger state) {
        synchronized (state) {
            int oldState = state.getAndSet(2);
            if (oldState == 1) {
                state.notify();
            }
        }
    }

    /**
     * 线程安全的绑定
     *
     * @param surface
     * @return
     */
    private boolean makeCurrent(RenderSurface surface, boolean retry) {
        // A null surface, such as one from a failed pbuffer creation, is reported as failure
        // instead of being passed to EGL.
        if (surface == null) {
            return false;
        }
        final ReentrantLock lock = eglLock;
        try {
            lock.lock();
            if (EGL14.eglMakeCurrent(eglDisplay, surface.surface, surface.surface, eglContext)) {
                return true;
            } else if (retry && EGL14.eglGetError() == EGL14.EGL_CONTEXT_LOST) {
                //说明上下文丢失，重新生成一个上下文试试
                eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
                // The new context is created without a share context, so objects from the lost
                // context do not carry over to it.
                if (!GpuChecks.check(eglContext != EGL14.EGL_NO_CONTEXT,
                        "eglCreateContext failed : " + GLUtils.getEGLErrorString(EGL14.eglGetError()))) {
                    return false;
                }
                // The single retry passes retry false, so a second loss does not recurse again.
                // eglLock is reentrant, so the nested call can take it again.
                return makeCurrent(surface, false);
            } else {
                GpuChecks.fail("eglMakeCurrent failed : " + GLUtils.getEGLErrorString(EGL14.eglGetError()));
            }
        } finally {
            lock.unlock();
        }
        return false;
    }

    /**
     * Returns null if EGL setup fails. On timeout or interrupt the context is still returned,
     * possibly before onGlInit has run.
     */
    public static final GLSurfaceContext createBlocking() {
        final AtomicInteger state = new AtomicInteger(0);
        GLSurfaceContext glContext = GLSurfaceContext.create(() -> notifyWaiter(state));
        synchronized (state) {
            // getAndSet returns 2 if init already finished, and then no wait is needed. Otherwise
            // the stored 1 tells notifyWaiter that someone is waiting, and wait releases the
            // monitor so it can notify.
            if (glContext != null && state.getAndSet(1) == 0) {
                try {
                    state.wait(200);
                } catch (InterruptedException e) {
                    GpuLog.e("GLSurfaceContext", e.toString());
                }
            }
        }
        return glContext;
    }

    /**
     * Creates a window surface with default attributes and returns null on failure. The size is
     * only recorded in the RenderSurface and is not passed to EGL.
     */
    @Override
    public RenderSurface createSurface(Object nativeWindow, Size2<Integer> size) {
        // create surface
        EGLSurface surface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, nativeWindow,
                new int[]{EGL14.EGL_NONE}, 0);
        if (!GpuChecks.check(surface != EGL14.EGL_NO_SURFACE,
                "eglCreateWindowSurface:" + GLUtils.getEGLErrorString(EGL14.eglGetError()))) {
            return null;
        }
        return new RenderSurface(surface, size);
    }

    /**
     * Once destroyed, this returns without calling the callback. If the surface is current,
     * rendering stops and the pbuffer is bound, so the surface is no longer current when the
     * callback runs.
     */
    public final void releaseSurfaceAsync(RenderSurface surface, Observer<RenderSurface> callback) {
        if (mIsDestroyed) {
            return;
        }

        renderHandler.post(() -> {
            if (currentSurface == surface) {
                // 如果surface在使用，停止，切换上下文
                stop();
                makeCurrent(pbufferSurface, true);
            }
            callback.observe(surface);
        });
    }

    @Override
    protected boolean isOnGlThread() {
        // True only on the render thread's looper; RenderContextBase.runSync uses this to run a
        // task inline.
        return Looper.myLooper() == renderThread.getLooper();
    }

    @Override
    public boolean postToRenderThread(Runnable runnable) {
        if (mIsDestroyed) {
            return false;
        }
        // Handler.post returns false once the looper is quitting, and attachAsync reports that as
        // BUSY.
        return renderHandler.post(runnable);
    }

    @Override
    public boolean postToWorkThread(Runnable runnable) {
        if (mIsDestroyed) {
            return false;
        }
        // Unlike postToRenderThread, the Handler result is ignored and true is returned.
        mWorkHandler.post(runnable);
        return true;
    }

    @Override
    public boolean postToWorkThreadDelayed(Runnable runnable, long delayMillis) {
        if (mIsDestroyed) {
            return false;
        }
        mWorkHandler.postDelayed(runnable, delayMillis);
        return true;
    }

    @Override
    protected void onStart() {
        // Runs from startOn on each surface bind: depth test and face culling off, blending on.
        // The blend function is left as it is.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_BLEND);
    }

    @Override
    protected void onStop() {

    }

    @Override
    protected void onRenderReady() {

    }

    public final void swapBuffers() {
        if (mIsDestroyed) {
            return;
        }
        // Presents currentSurface. It must be called on the render thread, where that surface is
        // bound to the context.
        EGL14.eglSwapBuffers(eglDisplay, currentSurface.surface);
    }

    public final void setPresentationTimeAsync(long timeNs) {
        // Posted because it applies to the surface current on the render thread; it sets the
        // timestamp for that surface's next swap.
        renderHandler.post(() -> {
            EGLExt.eglPresentationTimeANDROID(eglDisplay, currentSurface.surface, timeNs);
        });
    }

    /**
     * Create pbuffer surface and return the instace
     *
     * @return
     */
    public final RenderSurface createPbufferSurface(Size2<Integer> size) {
        // EGL attribute list: width, then height, terminated by EGL_NONE.
        final int[] surfaceAttribs = {EGL14.EGL_WIDTH, size.width, EGL14.EGL_HEIGHT, size.height, EGL14.EGL_NONE};
        EGLSurface surface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttribs, 0);
        if (!GpuChecks.check(surface != EGL14.EGL_NO_SURFACE,
                "eglCreatePbufferSurface:" + GLUtils.getEGLErrorString(EGL14.eglGetError()))) {
            return null;
        }
        return new RenderSurface(surface, size);
    }

    public final void destroySurface(RenderSurface surface) {
        if (!mIsDestroyed) {
            surface.destroySurface(eglDisplay);
        }
    }


    public final void bindSurfaceAsync(RenderSurface surface) {
        GpuLog.d("GLSurfaceContext", "postBindSurface", surface);
        if (mIsDestroyed) {
            return;
        }
        // Runs on the render thread because eglMakeCurrent binds to the calling thread; on success
        // startOn receives the surface's size.
        renderHandler.post(() -> makeSurfaceCurrent(surface));
    }

    private void makeSurfaceCurrent(RenderSurface surface) {
        if (makeCurrent(surface, true)) {
            currentSurface = surface;
            startOn(surface.size);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsDestroyed = true;
        renderHandler.removeCallbacks(null);
        // quitSafely lets messages that are already due run before the looper exits, and later
        // posts are refused.
        renderThread.quitSafely();

        mWorkHandler.removeCallbacks(null);
        mWorkThread.quitSafely();

        if (eglContext != null) {
            if (currentSurface != null) {
                currentSurface.destroySurface(eglDisplay);
            }
            // The pbuffer is skipped when it is the current surface, since the line above has
            // already destroyed it.
            if (pbufferSurface != null && pbufferSurface != currentSurface) {
                pbufferSurface.destroySurface(eglDisplay);
            }
            currentSurface = null;
            EGL14.eglDestroyContext(eglDisplay, eglContext);
        }
    }

}
