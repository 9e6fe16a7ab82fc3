/*
 * Receives interim status through onStatus and the final outcome through onResult, each with a
 * success flag; EmptyStatusCallback ignores both.
 */
package com.taobao.update.callback;

/**
 * 状态回调
 */
public interface StatusCallback<T> {
    void onStatus(boolean success, String message);

    void onResult(boolean success, String message);

    class EmptyStatusCallback implements StatusCallback<Object> {

        @Override
        public void onStatus(boolean success, String message) {

        }

        @Override
        public void onResult(boolean success, String message) {

        }
    }
}
