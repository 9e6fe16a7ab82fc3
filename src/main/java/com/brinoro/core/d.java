package com.brinoro.core;

/** State callbacks of one upload, run on the handler given with the request. */
public interface d {
    void onWait(k request);

    void onStart(k request);

    void onPause(k request);

    void onResume(k request);

    void onProgress(k request, int progress);

    void onSuccess(k request, e result);

    void onFailure(k request, l error);

    void onCancel(k request);
}
