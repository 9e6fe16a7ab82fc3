/*
 * Flowable source for the search stream. On subscription, it registers a RecordPresenter text
 * watcher on the activity's search field, built from this object and the emitter.
 */
package com.taobao.umipublish.biz.location;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

class SearchTextObservable implements FlowableOnSubscribe<String> {

    final ShareLinkLocationActivity activity;

    SearchTextObservable(ShareLinkLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(FlowableEmitter<String> emitter) {
        activity.searchEdit.addTextChangedListener(new RecordPresenter(this, emitter));
    }
}
