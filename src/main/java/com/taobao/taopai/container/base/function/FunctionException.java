package com.taobao.taopai.container.base.function;

/**
 * Thrown when a function is invoked by a name nothing registered.
 */
public class FunctionException extends Exception {

    public FunctionException(String message) {
        super(message);
    }
}
