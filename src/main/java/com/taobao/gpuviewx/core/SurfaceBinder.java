package com.taobao.gpuviewx.core;

import android.view.MotionEvent;

import com.taobao.gpuviewx.image.Size2;

import java.lang.ref.WeakReference;

/**
 * Binds a native window to a {@link RenderSurface}, a bridge between {@link GLSurfaceContext} and the native
 * window.
 */
public abstract class SurfaceBinder<T, W> {
    public static interface Listener {
        /**
         * a render surface has been created, may be in another thread
         * @param targetSurface
         */
        void onSurfaceCreated(RenderSurface targetSurface);

        /**
         * a render surface has been destroyed as the window destroyed, may be in another thread
         * @param targetSurface
         */
        void onSurfaceDestroyed(RenderSurface targetSurface);

        /**
         * A receiver method, may be in any thread
         *
         * @param event
         * @return
         */
        boolean onTouch(MotionEvent event);
    }

    /**
     * Held weakly, so the binder does not keep the listener alive. Once it is collected,
     * notifications are skipped silently.
     */
    private WeakReference<Listener> listener;

    private WeakReference<RenderSurface.SurfaceFactory> factory;

    protected final WeakReference<T> target;
    
    private final static int UNKNOWN = 0;
    private final static int READY = 1;
    private final static int DESTROYED = 2;
    
    /**
     * UNKNOWN until a window arrives, READY after onSurfaceAvailable, DESTROYED after unbind.
     */
    private int bindState = UNKNOWN;
    
    private RenderSurface surface;
    
    /**
     * A single size object, mutated in place and also used as the lock around surface creation and
     * destruction. Surfaces built from it share it, so a later resize changes their size too.
     */
    private Size2<Integer> surfaceSize = new Size2<>(0, 0);

    public SurfaceBinder(T target) {
        super();
        this.target = new WeakReference<T>(target);
    }

    /**
     * 设置surface工厂和监听者，如果窗口已就绪则立即创建surface
     *
     * @param listener
     */
    public final synchronized void bind(RenderSurface.SurfaceFactory factory, Listener listener) {
        // Null arguments are ignored and any earlier binding stays.
        if (factory == null || listener == null) {
            return;
        }
        Listener oldListener = this.listener == null ? null : this.listener.get();
        this.listener = new WeakReference<>(listener);
        this.factory = new WeakReference<>(factory);
        // The window was already ready: onSurfaceAvailable returned early without a factory, so
        // the surface is created here.
        if (bindState == READY) {
        	synchronized (surfaceSize) {
	            if (surface != null && oldListener != null) {
	                oldListener.onSurfaceDestroyed(surface);
	            }
	            surface = factory.createSurface(getNativeWindow(), surfaceSize);
	            listener.onSurfaceCreated(surface);
        	}
        }
    }

    /**
     * 标记窗口销毁，并通知监听者surface已销毁
     */
    protected final synchronized void unbind() {
        // Marked destroyed even when no surface exists.
        bindState = DESTROYED;
        synchronized (surfaceSize) {
	        if (surface == null) {
	            return;
	        }
	        // The listener is told only while the factory is still reachable. The surface
	        // reference is dropped in every case.
	        RenderSurface.SurfaceFactory factory = this.factory.get();
	        if (factory != null) {
	            Listener listener = this.listener.get();
	            if (listener != null) {
	                listener.onSurfaceDestroyed(surface);
	            }
	        }
	        surface = null;
        }
    }
    
    protected abstract W getNativeWindow();

    /**
     * Called when the native window becomes available.
     *
     * @param window
     */
    protected final synchronized void onSurfaceAvailable(Object window, int width, int height) {
    	// Size and state are recorded before the early return so a later bind() can use them.
    	bindState = READY;
    	surfaceSize.width = width;
    	surfaceSize.height = height;
        if (this.listener == null || this.factory == null) {
            return;
        }

        RenderSurface.SurfaceFactory factory = this.factory.get();
        if (factory != null) {
            synchronized (surfaceSize) {
                // The factory may return null (GLSurfaceContext does when creation fails), and the
                // listener then receives null.
                this.surface = factory.createSurface(window, this.surfaceSize);
                Listener listener = this.listener.get();
                if (listener != null) {
                    listener.onSurfaceCreated(this.surface);
                }
            }
        }
    }

    /**
     * Called when the native window changes.
     *
     * @param surface
     */
    protected final synchronized void onSurfaceUpdated(Object surface, int width, int height) {
        // An update is a full destroy followed by a create. The nested synchronized calls re-enter
        // the same monitor.
        unbind();
        onSurfaceAvailable(surface, width, height);
    }

    /**
     * NativeWindow's touch event receiver.
     *
     * @param event
     * @return
     */
    protected boolean dispatchTouchEvent(MotionEvent event) {
        // Returns false before bind and once the listener has been collected.
        if (this.listener == null) {
            return false;
        }
        Listener listener = this.listener.get();
        if (listener != null) {
            return listener.onTouch(event);
        }
        return false;
    }

}
