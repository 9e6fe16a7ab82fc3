/*
 * Passes each of the eight callbacks it overrides on to an optional delegate, and does nothing
 * when none is set. Subclasses override single callbacks. UploadBatch's item wrapper calls super
 * first so the original listener still hears the event. ImageUploadListener and
 * VideoUploadListener replace onSuccess without calling super.
 */
package com.taobao.umipublish.tnode.submit.upload;

import com.brinoro.core.d;
import com.brinoro.core.e;
import com.brinoro.core.k;
import com.brinoro.core.l;

public class ForwardingUploadListener implements d {

    /**
     * Null until setDelegate is called. Every method checks it, so events are dropped while it is
     * unset.
     */
    private d delegate;

    public void setDelegate(d delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCancel(k request) {
        if (delegate != null) {
            delegate.onCancel(request);
        }
    }

    @Override
    public void onFailure(k request, l error) {
        if (delegate != null) {
            delegate.onFailure(request, error);
        }
    }

    @Override
    public void onPause(k request) {
        if (delegate != null) {
            delegate.onPause(request);
        }
    }

    @Override
    public void onProgress(k request, int progress) {
        if (delegate != null) {
            delegate.onProgress(request, progress);
        }
    }

    @Override
    public void onResume(k request) {
        if (delegate != null) {
            delegate.onResume(request);
        }
    }

    @Override
    public void onStart(k request) {
        if (delegate != null) {
            delegate.onStart(request);
        }
    }

    @Override
    public void onSuccess(k request, e result) {
        if (delegate != null) {
            delegate.onSuccess(request, result);
        }
    }

    @Override
    public void onWait(k request) {
        if (delegate != null) {
            delegate.onWait(request);
        }
    }
}
