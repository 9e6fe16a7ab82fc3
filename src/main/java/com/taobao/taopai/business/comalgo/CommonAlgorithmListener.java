package com.taobao.taopai.business.comalgo;

/**
 * Results of the common algorithm worker. Results come on the main thread; an init failure
 * comes on the worker thread.
 */
public interface CommonAlgorithmListener {

    /** name: the algorithm; errorCode 0 is success; result: its JSON output. */
    void onAlgorithmResult(String name, int errorCode, String result);

    void onAlgorithmFail(int errorCode, String message);
}
