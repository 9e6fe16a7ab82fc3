// Stand-in for outside code: the effect engine's failure to start (native library or engine init).
package com.taobao.android.librace.exception;

public class InitializationException extends Exception {
    public InitializationException(String message) {
        super(message);
    }

    public InitializationException(Throwable cause) {
        super(cause);
    }
}
