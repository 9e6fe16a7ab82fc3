/*
 * Compiles a ProgramSource's fragment and vertex text into a linked GL program on attach, and on
 * detach deletes both shaders and the program. use() makes the program current. A static
 * currentProgram skips glUseProgram when the same handle is already current across every instance,
 * so clean() must be called whenever the program bound in GL may have changed behind this class.
 * Attribute and uniform locations share one name-keyed cache unless disableLocationCache() is
 * called. An optional observer, held weakly, is notified on each use().
 */
package com.taobao.gpuviewx.render.binding;

import android.opengl.GLES20;

import com.taobao.gpuviewx.GpuChecks;
import com.taobao.gpuviewx.callback.Observer;
import com.taobao.gpuviewx.core.AttachableBase;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ShaderProgram<T extends ProgramSource> extends AttachableBase {
    public final T source;

    /**
     * Holds the last handle passed to glUseProgram by any instance. MAX_VALUE means none is known,
     * which forces the next use() to call GL.
     */
    private static int currentProgram = Integer.MAX_VALUE;

    /**
     * getAttribLocation and getUniformLocation both read and write this one name-keyed map. A
     * stored value, including -1 for a name GL did not find, is reused by either method on later
     * lookups of that name.
     */
    private Map<String, Integer> locationCache = new HashMap<>();
    private boolean locationCacheDisabled;

    private WeakReference<Observer<ShaderProgram>> observer;
    private int vertexShader;
    private int fragmentShader;

    public ShaderProgram(T source) {
        this.source = source;
    }

    /**
     * Resets the shared marker so that the next use() on any program issues glUseProgram again.
     */
    public static void clean() {
        currentProgram = Integer.MAX_VALUE;
    }

    /**
     * Creates and compiles one shader of the given type and returns its id. If glCreateShader
     * gives 0, that 0 is returned without compiling. On a compile failure, the info log is read
     * before the shader is deleted and is passed to GpuChecks.fail with a Vertex or Fragment
     * prefix.
     */
    private static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                String error = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                GpuChecks.fail((shaderType == GLES20.GL_VERTEX_SHADER ? "Vertex" : "Fragment") + " program error:" + error);
            }
        }
        return shader;
    }

    @Override
    final protected boolean onAttach() {
        // Both shader ids are kept in fields so that onDetach can delete them together with the
        // program.
        fragmentShader = ShaderProgram.loadShader(GLES20.GL_FRAGMENT_SHADER, source.getFragmentSource());
        vertexShader = ShaderProgram.loadShader(GLES20.GL_VERTEX_SHADER, source.getVertexSource());
        handle[0] = GLES20.glCreateProgram();
        String error = null;
        if (handle[0] != 0) {
            GLES20.glAttachShader(handle[0], vertexShader);
            GLES20.glAttachShader(handle[0], fragmentShader);
            GLES20.glLinkProgram(handle[0]);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(handle[0], GLES20.GL_LINK_STATUS,
                    linkStatus, 0);
            // The link log is read before detach() because the program must still exist to be
            // queried.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                error = GLES20.glGetProgramInfoLog(handle[0]);
                detach();
            } else {
                return true;
            }
        } else {
            // When no program object was created, there is no GL log, so the message carries both
            // sources joined by a dollar sign.
            error = "Failed to create program." + source.getFragmentSource() + "$" + source.getVertexSource();
        }
        GpuChecks.fail(error);
        return false;
    }

    public final void disableLocationCache() {
        locationCacheDisabled = true;
    }

    public final void use() {
        // The GL call is skipped when this handle is already current. Because the marker is
        // static, a switch made by any ShaderProgram updates it.
        if (currentProgram != handle[0]) {
            GLES20.glUseProgram(handle[0]);
            currentProgram = handle[0];
        }
        // The observer runs on every use(), even when glUseProgram was skipped. Once the observer
        // has been garbage collected, it is quietly ignored.
        if (observer != null && observer.get() != null) {
            observer.get().observe(this);
        }
    }

    public final void setObserver(Observer<ShaderProgram> observer) {
        this.observer = new WeakReference<>(observer);
    }

    @Override
    final protected void onDetach() {
        GLES20.glDeleteShader(fragmentShader);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteProgram(handle[0]);
    }

    public final int getAttribLocation(String name) {
        // GL is queried when caching is off or the name is not cached yet; otherwise the cached
        // value is returned. Example: the first call for "aPos" queries GL and stores, say, 3, and
        // later calls return 3 without touching GL.
        if (locationCacheDisabled || locationCache.get(name) == null) {
            int location = GLES20.glGetAttribLocation(handle[0], name);
            if (!locationCacheDisabled) {
                locationCache.put(name, location);
            }
            return location;
        }
        return locationCache.get(name);
    }

    /**
     * Uses the same caching rule and the same map as getAttribLocation.
     */
    public final int getUniformLocation(String name) {
        if (locationCacheDisabled || locationCache.get(name) == null) {
            int location = GLES20.glGetUniformLocation(handle[0], name);
            if (!locationCacheDisabled) {
                locationCache.put(name, location);
            }
            return location;
        }
        return locationCache.get(name);
    }
}
