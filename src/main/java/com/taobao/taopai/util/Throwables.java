package com.taobao.taopai.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text forms of errors for tracking.
 */
public class Throwables {

    /**
     * The throwable with its stack trace, or "null".
     */
    public static String toString(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
