// Stand-in for outside code: the weex runtime (no JS engine in this build), written from its callers.
package com.taobao.weex.common;

/** Failure to register a module or component. */
public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
