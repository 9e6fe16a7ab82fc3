/*
 * Receives each debounced search string from the RxJava stream and passes it to the activity's
 * setKeyword, which decides whether to reload the list.
 */
package com.taobao.umipublish.biz.location;

import io.reactivex.functions.Consumer;

class KeywordConsumer implements Consumer<String> {

    final ShareLinkLocationActivity activity;

    KeywordConsumer(ShareLinkLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String s) {
        handleKeyword(s);
    }

    public void handleKeyword(String keyword) {
        activity.setKeyword(keyword);
    }
}
