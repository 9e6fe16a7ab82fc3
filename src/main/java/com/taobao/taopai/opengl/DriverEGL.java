/*
 * Runs EGL for a fixed number of graphics queues, one context per queue, each sharing GL objects
 * with queue 0's context. initialize(0, param) picks the config and creates every context. When a
 * context cannot be made current without a surface, it also creates a 1x1 pbuffer per queue.
 * initialize for a later index only makes that queue's existing context current, so queue 0 must
 * be initialized first. setCurrent binds a queue's context to a window render output or to the
 * queue's default surface, commit presents a window surface, and release tears one queue down.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import androidx.annotation.Nullable;

import com.taobao.retrovk.opengl.EglInfo;
import com.taobao.retrovk.opengl.EglInfoQuery;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.log.Logger;

public class DriverEGL extends Driver
{
	private static final String TAG = "EGL";

    public static final String ANDROID_presentation_time = "EGL_ANDROID_presentation_time";

    /**
     * Set in extensionSet only by parseExtensionString, when the display's extension string names
     * ANDROID_presentation_time.
     */
    public static final int ANDROID_PRESENTATION_TIME_BIT = 1;

	/**
	 * Set by doInitializePrimary and used later for every window surface, so
	 * createWindowRenderOutput needs queue 0 initialized first; it is null until then.
	 */
	private EGLConfig config = null;

	final EGLDisplay display;

	private final int queueCount;

    private final String instanceName;

    /**
     * Indexed by queue; a slot holds EGL_NO_CONTEXT until its context is created, and index 0 is
     * the share context for all others.
     */
    private final EGLContext [] contexts;

    /**
     * Per-queue default surfaces: they stay EGL_NO_SURFACE when surfaceless contexts work,
     * otherwise each holds a 1x1 pbuffer.
     */
    private final EGLSurface [] surfaces;

    private final Tracker tracker;

    /**
     * Read once at construction, so commit can skip the presentation-time call on displays that
     * lack the extension.
     */
    private final int extensionSet;

	DriverEGL(EGLDisplay display, int maxQueueCount, String instName, Tracker trackingContext)
	{
		this.display = display;
		this.queueCount = maxQueueCount;
        this.instanceName = instName;
        this.contexts = new EGLContext[maxQueueCount];
        this.surfaces = new EGLSurface[maxQueueCount];
        // EGL_NO_* sentinels rather than null, so the surfaceless path and release can compare
        // slots against them before anything is created.
        for (int i = 0; i < maxQueueCount; ++i) {
            contexts[i] = EGL14.EGL_NO_CONTEXT;
            surfaces[i] = EGL14.EGL_NO_SURFACE;
        }
        this.extensionSet = parseExtensionString(EGL14.eglQueryString(display, EGL14.EGL_EXTENSIONS));
        this.tracker = trackingContext;
	}

	/**
	 * Used for queues after the first: their context and surface already exist from
	 * doInitializePrimary, so this only makes them current on the calling thread and returns 0
	 * instead of a GL version.
	 */
	private int doInitialize(int graphicsQueueIndex)
	{
		try {
			if (!EGL14.eglMakeCurrent(display, surfaces[graphicsQueueIndex], surfaces[graphicsQueueIndex], contexts[graphicsQueueIndex])) {
	            throw new EGLException();
	        }

			return 0;
		} catch (Throwable t) {
			// sneakyThrow passes the exception on without a throws clause; its RuntimeException
			// return type only lets this line read as a throw.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Takes either a ready EGLConfig or an EGLConfigChooser, creates queue 0's context, then sets
	 * up every other queue's surface and shared context; returns the GL ES major version, 2 or 3.
	 */
	private int doInitializePrimary(Object obj) throws EGLException
	{
		if (obj instanceof EGLConfig) {
            config = (EGLConfig)obj;
        } else {
            EGLConfigChooser chooser = (EGLConfigChooser)obj;
            // note: here we are actually a classifier not a chooser. 
            // we just find the best among qualified
            config = chooser.choose(display);
        }

        // For example EGL_RENDERABLE_TYPE 0x44 (ES2 bit 0x4 plus ES3 bit 0x40) gives 3, while 0x4
        // alone gives 2.
        int gl_version = (getConfigAttribI(display, config, EGL14.EGL_RENDERABLE_TYPE) & EGLExt.EGL_OPENGL_ES3_BIT_KHR) > 0 ? 3 : 2;

        Logger.formatInfo(TAG, "creating a v%d context", gl_version);

        int[] contextAttrList = {EGL14.EGL_CONTEXT_CLIENT_VERSION, gl_version, EGL14.EGL_NONE};
        contexts[0] = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttrList, 0);
        if (EGL14.EGL_NO_CONTEXT == contexts[0]) {
            throw new EGLException();
        }

        final int width = 1;
        final int height = 1;

        {
			int[] surfaceAttrList = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};

			// Making the context current with no surface is the surfaceless test: on success
			// surfaces stay EGL_NO_SURFACE, and doInitialize and setCurrent later pass
			// EGL_NO_SURFACE for every queue.
			if (EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, contexts[0])) {
				Logger.info(TAG, "EGL_KHR_surfaceless_context is supported");
			} else {
				Logger.info(TAG, "EGL_KHR_surfaceless_context not supported");
				// Fallback: queue 0 gets a 1x1 pbuffer and is made current on it, so the context
				// is current when this method returns either way.
				surfaces[0] = EGL14.eglCreatePbufferSurface(display, config, surfaceAttrList, 0);
				if (EGL14.EGL_NO_SURFACE == surfaces[0]) {
				    throw new EGLException();
				}
				if (!EGL14.eglMakeCurrent(display, surfaces[0], surfaces[0], contexts[0])) {
                    throw new EGLException();
                }
				// imitate a surfaceless context with one 1x1 pbuffer per queue
				for (int i = 1; i < queueCount; ++i) {
					surfaces[i] = EGL14.eglCreatePbufferSurface(display, config, surfaceAttrList, 0);
					if (EGL14.EGL_NO_SURFACE == surfaces[i]) {
                        throw new EGLException();
                    }
				}
			}
		}

        // The other queues' contexts use contexts[0] as share context, so shared GL objects are
        // visible across queues; they are only created here, not made current.
        for (int i = 1; i < queueCount; ++i) {
            contexts[i] = EGL14.eglCreateContext(display, config, contexts[0], contextAttrList, 0);
            if (EGL14.EGL_NO_CONTEXT == contexts[i]) {
                throw new EGLException();
            }
        }

		return gl_version;
	}

	private int getConfigAttribI(EGLDisplay eglDisplay, EGLConfig eglConfig, int what) throws EGLException
	{
		int value[] = new int[1];
		if (!EGL14.eglGetConfigAttrib(eglDisplay, eglConfig, what, value, 0)) {
            throw new EGLException();
        }

		return value[0];
	}

	/**
	 * Finds known extensions by substring match; null or an unmatched string gives 0, and a string
	 * naming EGL_ANDROID_presentation_time gives ANDROID_PRESENTATION_TIME_BIT (1).
	 */
	static int parseExtensionString(@Nullable String string)
    {
        int outputSet = 0;

        if (null != string) {
            if (string.contains(ANDROID_presentation_time)) {
                outputSet |= ANDROID_PRESENTATION_TIME_BIT;
            }
        }

        return outputSet;
    }

    @Override
    boolean commit(int graphicsQueueIndex, RenderOutput renderOutput)
	{
        // Expects a RenderOutputEGL; any other output type fails this cast.
        RenderOutputEGL renderOutputEGL = (RenderOutputEGL) renderOutput;
        EGLSurface surface = renderOutputEGL.getSurface();
        long timestamp = renderOutputEGL.getTimestamp();

        // Long.MIN_VALUE marks an output with no timestamp; a failed presentation-time call is
        // only logged and the swap still happens.
        if ((extensionSet & ANDROID_PRESENTATION_TIME_BIT) > 0
            && Long.MIN_VALUE != timestamp) {
            if (!EGLExt.eglPresentationTimeANDROID(display, surface, timestamp)) {
                Logger.formatError(TAG, "failed to set timestamp: 0x%x", EGL14.eglGetError());
            }
        }

		// Binds framebuffer 0, the surface's own, so no offscreen framebuffer is left bound at the
		// swap.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		boolean ret = EGL14.eglSwapBuffers(display, surface);

		// Swap failure is logged with the EGL error code and reported through the return value,
		// not thrown.
		if (!ret) {
            Logger.formatError(TAG, "eglSwapBuffers failed: 0x%x", EGL14.eglGetError());
        }

		return ret;
	}

	@Override
    RenderOutput createWindowRenderOutput(Object param)
    {
        int[] surfaceAttrList = {EGL14.EGL_NONE};

        // Uses the config chosen at queue 0's initialization; param goes to EGL as the native
        // window.
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, param, surfaceAttrList, 0);
        // Failure is reported to the tracker rather than thrown, and the returned output then
        // holds EGL_NO_SURFACE.
        if (EGL14.EGL_NO_SURFACE == eglSurface) {
            tracker.sendError(0, new EGLException("eglCreateWindowSurface"));
        }

        return new RenderOutputEGL(this, eglSurface);
    }

    void destroySurface(EGLSurface surface)
    {
        EGL14.eglDestroySurface(display, surface);
    }

	public EglInfo getDescription()
	{
		return EglInfoQuery.readInfo(display);
	}

	@Override
	int getGraphicsQueueCount()
	{
		return queueCount;
	}

	@Override
	String getInstanceName()
    {
        return instanceName;
    }

	@Override
    int initialize(int graphicsQueueIndex, Object param) throws EGLException
	{
        // Queue 0 runs the full setup and returns the GL version; other indices only make their
        // existing context current and return 0.
        return graphicsQueueIndex == 0 ? doInitializePrimary(param) : doInitialize(graphicsQueueIndex);
	}

    @Override
    void release(int graphicsQueueIndex)
    {
		// Unbinds whatever is current on the calling thread first, so neither object is current
		// here when it is destroyed.
		EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);

		// Skipped for queues running surfaceless; the slot is reset so a later release finds no
		// surface to destroy.
		if (EGL14.EGL_NO_SURFACE != surfaces[graphicsQueueIndex]) {
			EGL14.eglDestroySurface(display, surfaces[graphicsQueueIndex]);
			surfaces[graphicsQueueIndex] = EGL14.EGL_NO_SURFACE;
		}

        EGL14.eglDestroyContext(display, contexts[graphicsQueueIndex]);
        contexts[graphicsQueueIndex] = EGL14.EGL_NO_CONTEXT;
    }

	@Override
    boolean setCurrent(int graphicsQueueIndex, RenderOutput renderOutput)
    {
		RenderOutputEGL render = (RenderOutputEGL)renderOutput;
		EGLContext eglContext = contexts[graphicsQueueIndex];

		// A null output selects the queue's default surface, which is EGL_NO_SURFACE when
		// surfaceless contexts are supported.
		if (null == render) {
			EGLSurface eglSurface = surfaces[graphicsQueueIndex];
			boolean ret = EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
			if (!ret) {
                Logger.formatError(TAG, "failed to switch to the default surface: %d", EGL14.eglGetError());
            }
			return ret;
		}

		// Otherwise the window surface becomes both draw and read target for this queue's context.
		EGLSurface eglSurface = render.getSurface();
        boolean ret = EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
        if (!ret) {
            Logger.error(TAG, "failed to set current surface: " + EGL14.eglGetError());
        }
        return ret;
    }

	/**
	 * rethrows any throwable, checked or not, without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
