package com.taobao.slide.hash;

import android.text.TextUtils;

/**
 * Static argument checks that throw unchecked exceptions and return normally when the check
 * passes.
 */
public final class Preconditions {

    /**
     * Throws {@link NullPointerException} if expression argument is null.
     *
     * @param expression the expression to be checked.
     * @param <T> type of input parameter.
     */
    public static <T> void checkNotNull(T expression) {
        // No message is attached here, unlike checkNotNullMsg.
        if (expression == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Throws {@link IllegalArgumentException} if expression argument is false.
     *
     * @param expression the expression to be checked.
     * @param errorMsg the error message.
     */
    public static void checkArgument(boolean expression, Object errorMsg) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null".
            throw new IllegalArgumentException(String.valueOf(errorMsg));
        }
    }

    /**
     * Throws {@link NullPointerException} if object argument is null.
     *
     * @param object the object to be checked.
     * @param errorMsg the error message.
     * @param <T> type of input parameter.
     */
    public static <T> void checkNotNullMsg(T object, Object errorMsg) {
        if (object == null) {
            throw new NullPointerException(String.valueOf(errorMsg));
        }
    }

    /**
     * Throws {@link IllegalArgumentException} if str argument is empty.
     *
     * @param str the string to be checked.
     */
    public static void checkNotEmpty(String str) {
        // Both null and "" fail, and the exception carries no message.
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Throws {@link IllegalArgumentException} if str argument is empty.
     *
     * @param str the string to be checked.
     * @param errorMsg the error message.
     */
    public static void checkNotEmptyMsg(String str, Object errorMsg) {
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException(String.valueOf(errorMsg));
        }
    }

}
