/*
 * A TextWatcher that feeds the search field's text into a Flowable of Strings; only the
 * after-change hook does any work.
 */
package com.taobao.umipublish.biz.location;

import android.text.Editable;
import android.text.TextWatcher;

import io.reactivex.FlowableEmitter;

/**
 * Hands each change of the search text to the search stream.
 */
class RecordPresenter implements TextWatcher {
    final SearchTextObservable owner;
    final FlowableEmitter<String> emitter;

    RecordPresenter(SearchTextObservable owner, FlowableEmitter<String> emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Sends the whole current text, not the edited span, so each keystroke emits a full string
        // and clearing the field emits an empty one.
        emitter.onNext(s.toString());
    }
}
