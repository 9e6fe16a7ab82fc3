/*
 * Collects the EGL display, the config or config chooser, the queue count, the thread name prefix,
 * a tracker and an initialization callback, then creates a GraphicsDevice backed by an EGL driver.
 * When no display was set, newInstance falls back to the default EGL display and initializes it.
 * It passes the device an explicit config in preference to the chooser. getDefault2DConfigChooser
 * supplies a chooser for 8-bit RGBA configs, ranked by surface type, client API, caveat and size.
 * Setters return this so calls can be chained.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;

import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.api.function.TixelConsumer;

public class GraphicsDeviceFactory {

  private EGLDisplay display;
  private EGLConfig config;
  private EGLConfigChooser configChooser;

  /**
   * Number of queues, and so worker threads, the driver is built with; 1 gives a device with only
   * the primary queue.
   */
  private int commandQueueCount = 1;
  private String instanceName = "DefaultCommandQueue";

  @SuppressWarnings({"unused", "FieldCanBeLocal"})
  private int defaultSurfaceWidth = 1;
  @SuppressWarnings({"unused", "FieldCanBeLocal"})
  private int defaultSurfaceHeight = 1;
  /**
   * Defaults to the shared tracker from Trackers and is handed to the driver.
   */
  private Tracker tracker = Trackers.TRACKER;

  private TixelConsumer<GraphicsDevice> deviceInitializedCallback;

  public static EGLConfigChooser getDefault2DConfigChooser() {
    // Alternatives for one attribute are listed broadest first, e.g. window plus pbuffer before
    // window alone, and ES2 plus ES3 before ES2 alone.
    return new EGLConfigChooser()
      // Require RGBA8888
      .least(EGL14.EGL_RED_SIZE, 8, 0)
      .least(EGL14.EGL_GREEN_SIZE, 8, 0)
      .least(EGL14.EGL_BLUE_SIZE, 8, 0)
      .least(EGL14.EGL_ALPHA_SIZE, 8, 0)
      // Any stencil and depth size
      .least(EGL14.EGL_STENCIL_SIZE, 0, 0)
      .least(EGL14.EGL_DEPTH_SIZE, 0, 0)
      // Prefer window and pbuffer surfaces
      .preferBitmask(EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT, 0)
      .preferBitmask(EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT, 0)
      // Prefer OpenGL ES 2 and 3
      .preferBitmask(EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT | EGLExt.EGL_OPENGL_ES3_BIT_KHR, 0)
      .preferBitmask(EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, 0)
      .preferBitmask(EGL14.EGL_CONFORMANT, EGL14.EGL_OPENGL_ES2_BIT, 0)
      .preferBitmask(EGL14.EGL_CONFORMANT, EGLExt.EGL_OPENGL_ES3_BIT_KHR, 0)
      // EGL_RECORDABLE_ANDROID
      .prefer(12610, 1, 0)
      .prefer(12334, 1, 0)
      // Prefer configs without caveat
      .prefer(EGL14.EGL_CONFIG_CAVEAT, EGL14.EGL_NONE, 0)
      .prefer(EGL14.EGL_CONFIG_CAVEAT, EGL14.EGL_SLOW_CONFIG, 0)
      // Smallest
      .smaller(EGL14.EGL_BUFFER_SIZE)                          // bits in config
      .smaller(EGL14.EGL_SAMPLE_BUFFERS)
      .smaller(EGL14.EGL_SAMPLES)
      .smaller(EGL14.EGL_CONFIG_ID);
  }

  @SuppressWarnings("WeakerAccess")
  public GraphicsDeviceFactory setCommandQueueCount(int commandQueueCount) {
    // Not validated here; the device creates one thread per queue count the driver reports.
    this.commandQueueCount = commandQueueCount;
    return this;
  }

  @SuppressWarnings("WeakerAccess")
  public GraphicsDeviceFactory setConfig(EGLConfig config) {
    this.config = config;
    return this;
  }

  @SuppressWarnings("WeakerAccess")
  public GraphicsDeviceFactory setConfigChooser(EGLConfigChooser configChooser) {
    this.configChooser = configChooser;
    return this;
  }

  @SuppressWarnings("unused, WeakerAccess")
  public GraphicsDeviceFactory setDefaultSurfaceSize(int width, int height) {
    defaultSurfaceWidth = width;
    defaultSurfaceHeight = height;
    return this;
  }

  @SuppressWarnings("WeakerAccess")
  public GraphicsDeviceFactory setDeviceInitializedCallback(TixelConsumer<GraphicsDevice> deviceInitializedCallback) {
    this.deviceInitializedCallback = deviceInitializedCallback;
    return this;
  }

  public GraphicsDeviceFactory setDisplay(EGLDisplay display) {
    this.display = display;
    return this;
  }

  @SuppressWarnings("WeakerAccess")
  public GraphicsDeviceFactory setInstanceName(String instanceName) {
    this.instanceName = instanceName;
    return this;
  }

  @SuppressWarnings({"unused", "WeakerAccess"})
  public GraphicsDeviceFactory setTracker(Tracker tracker) {
    this.tracker = tracker;
    return this;
  }

  public GraphicsDevice newInstance() {
    EGLDisplay display = this.display;
    if (null == display) {
      // Used only when no display was set, and a display given to setDisplay is used as is,
      // without eglInitialize; the version outputs go to scratch arrays and are discarded.
      display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
      EGL14.eglInitialize(display, new int[1], 0, new int[1], 0);
    }

    final DriverEGL driver = new DriverEGL(display, commandQueueCount, instanceName, tracker);
    // An explicit config wins over the chooser; if neither was set, the device receives null.
    final Object config = (null == this.config) ? configChooser : this.config;
    // The device constructor starts its threads and enqueues initialization, so the callback may
    // run on queue 0's thread before or after this returns.
    return new GraphicsDevice(driver, config, deviceInitializedCallback);
  }
}
