package com.taobao.taopai.container.record.module;

import android.content.Intent;

import com.taobao.taopai.media.task.SequenceBuilder;

/**
 * A module of the record page, made by the page's customizer and told the page's events.
 */
public abstract class IMediaCaptureModule {

    protected String mModuleName;

    public String getModuleName() {
        return mModuleName;
    }

    /** The module is dropped. */
    public abstract void destroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /** The recording is complete; the module may add to the sequence of clips. */
    public void complete(SequenceBuilder sequenceBuilder) {
    }

    /** The record page's state {@code key} changed to {@code state}. */
    public void updateState(String key, Object state) {
    }
}
