/*
 * Receives start and finish notices for one request's image decode.
 */
package com.taobao.phenix.chain;

public interface DecodeListener {

    void onDecodeStarted(long id, String path);

    void onDecodeFinished(long id, String path);
}
