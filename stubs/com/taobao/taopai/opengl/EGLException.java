// Stand-in for the GL layer (GL is a device here): an EGL call that failed.
package com.taobao.taopai.opengl;

public class EGLException extends Exception {
    public EGLException() {
    }

    public EGLException(String message) {
        super(message);
    }
}
