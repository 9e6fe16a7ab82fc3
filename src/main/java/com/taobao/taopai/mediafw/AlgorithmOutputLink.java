package com.taobao.taopai.mediafw;

/**
 * Receives what the compositor's algorithms work out (scene detection and the like), with the mode
 * that produced it.
 */
public interface AlgorithmOutputLink {
    void write(int mode, Object calculatorResults);
}
