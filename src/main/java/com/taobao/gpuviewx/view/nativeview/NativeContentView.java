package com.taobao.gpuviewx.view.nativeview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.gpuviewx.callback.StatusObserver.Status;
import com.taobao.gpuviewx.core.Renderer;
import com.taobao.gpuviewx.render.texture.ExternalTexture;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.gpuviewx.view.RootView;

import java.util.concurrent.locks.ReentrantLock;

/**
 * NativeContentView is a View that provide any native view as a GPUView, that
 * means, it can be drawn with OpenGL as part of the GPUView tree
 */

@TargetApi(Build.VERSION_CODES.M)
public class NativeContentView extends GPUView {
    View contentView;

    Handler refreshHandler;

    /**
     * We adopted a two steps transform here
     * 1. draw contentView into a Surface
     * 2. convert Surface into Texture, then use GPU to draw
     */

    private ExternalTexture texture = null;
    Surface surface = null;
    private SurfaceTexture surfaceTexture = null;
    /**
     * Guards texture, surfaceTexture and surface between initSurface and onDetachRoot.
     */
    private final ReentrantLock lock = new ReentrantLock();

    private final float[] matrix = new float[16];

    private final FrameLayout container;

    public NativeContentView(Context context) {
        super();
        container = new FrameLayout(context);
    }


    /**
     * Judge if a view is dirty recursively
     */
    final boolean isViewDirty(View child) {
        // A ViewGroup counts as dirty only through its children, and its own flag is not checked,
        // so an empty group is never dirty.
        if (child instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) child).getChildCount(); i ++) {
                if (isViewDirty(((ViewGroup) child).getChildAt(i))) {
                    return true;
                }
            }

            return false;
        } else {
            return child.isDirty();
        }
    }

    /**
     * Callback when underlays texture frame come
     */
    private final SurfaceTexture.OnFrameAvailableListener frameListener = (surfaceTexture) -> {
        onTextureFrame(surfaceTexture);
    };

    private void onTextureFrame(SurfaceTexture surfaceTexture) {
        // A new frame only invalidates this GPUView; onDraw latches it later.
        this.invalidate();
    }

    /**
     * Init surfaceTexture surface from externalTexture,
     * then it can be used as a surface for drawing android view
     */
    private void initSurface(ExternalTexture[] attachedTextures) {
        ReentrantLock l = lock;
        try {
            l.lock();
            this.texture = attachedTextures[0];
            surfaceTexture = new SurfaceTexture(this.texture.getHandle());
            // Same 1080 x 1920 size that setContentView lays the content out at; change both
            // together.
            surfaceTexture.setDefaultBufferSize(1080, 1920);
            surfaceTexture.setOnFrameAvailableListener(frameListener);
            surface = new Surface(surfaceTexture);
        } finally {
            l.unlock();
        }
    }

    private void onSurfaceReady(ExternalTexture[] attachedTextures, Status status) {
        // The surface is built only when the attach reports IDLE; otherwise surfaceTexture stays
        // null and onDraw draws nothing.
        if (Status.IDLE.matches(status)) {
            postOnRoot(() ->  initSurface(attachedTextures));
        }
    }

    /**
     * Draw content into a surface
     */
    private void drawToSurface() {
        Canvas surfaceCanvas = surface.lockHardwareCanvas();
        // Under CLEAR the color is ignored and every pixel becomes transparent, so the previous
        // frame doesn't show through.
        surfaceCanvas.drawColor(0xff00ff00, PorterDuff.Mode.CLEAR);
        contentView.draw(surfaceCanvas);
        surface.unlockCanvasAndPost(surfaceCanvas);
    }

    /**
     * Draw the surfaceTexture with the texture, so it can be tracked by the GPUView Tree rendering
     */
    @Override
    protected void onDraw(Renderer renderer, boolean nativeSnapshot) {
        // Until initSurface has run there is no frame to latch, so nothing is drawn.
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(matrix);
            // matrix is the SurfaceTexture transform, so texture coordinates map the way the
            // producer wrote the frame.
            renderer.drawTexture(texture, 0, 0, size.width, size.height, matrix);
        }
    }

    @Override
    protected void onAttachRoot(RootView rootView) {
        super.onAttachRoot(rootView);
        rootView.getLegacyEngine().attachAsync(
                (attachedTextures, status) -> onSurfaceReady(attachedTextures, status), new ExternalTexture[]{new ExternalTexture()});
    }

    @Override
    protected void onDetachRoot(RootView rootView) {
        super.onDetachRoot(rootView);
        ReentrantLock l = lock;
        try {
            l.lock();
            if (texture != null) {
                // The detach is handed to the engine; the field is cleared now so a later detach
                // does not repeat it.
                rootView.getLegacyEngine().detachAsync(new ExternalTexture[]{texture});
                texture = null;
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }

            if (surface != null) {
                surface.release();
                surface = null;
            }

            stopRefreshLoop();
        } finally {
            l.unlock();
        }
    }

    @Override
    protected boolean onTouch(MotionEvent event) {
        return contentView.dispatchTouchEvent(event);
    }

    /**
     * Register contentViews as the Content of this GPUView
     */
    public void setContentView(View view) {
        // Content is laid out at a fixed 1080 x 1920, matching the buffer size in initSurface.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);

        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, 1080, 1920);

        contentView = view;
        contentView.setWillNotDraw(false);

        // If the surface already exists, draw once now; otherwise the redraw loop draws once a
        // surface is set and the content is dirty.
        if (surfaceTexture != null) {
            postOnRoot(() -> drawToSurface());
        }

        // Every call stops the previous thread and starts its own thread and redraw loop.
        stopRefreshLoop();
        HandlerThread thread = new HandlerThread("NativeViewUpdateThread");
        thread.start();
        refreshHandler = new Handler(thread.getLooper());
        // 1000 / 60 is integer division: 16 ms, about 60 checks per second.
        refreshHandler.postDelayed(new ContentRedrawTask(this), 1000 / 60);
    }

    /** Stops the ContentRedrawTask loop, which otherwise reposts itself forever, and its thread. */
    private void stopRefreshLoop() {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.getLooper().quitSafely();
        }
    }
}
