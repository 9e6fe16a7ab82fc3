package com.uc.push.util.json;

/**
 * Any failure while binding JSON to or from objects, with the original error as its cause.
 */
public class JsonParseException extends RuntimeException {
    public JsonParseException(Throwable cause) {
        super(cause);
    }

    public JsonParseException(String message) {
        super(message);
    }
}
