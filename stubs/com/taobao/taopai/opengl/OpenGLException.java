// Stand-in for the GL layer (GL is a device here): a GL call or shader build that failed.
package com.taobao.taopai.opengl;

public class OpenGLException extends Exception {
    public OpenGLException(String message) {
        super(message);
    }
}
