/*
 * RxJava error consumer for the search-text stream; it prints each error's stack trace and does
 * nothing else with the activity it holds.
 */
package com.taobao.umipublish.biz.location;

import io.reactivex.functions.Consumer;

class ErrorConsumer implements Consumer<Throwable> {

    final ShareLinkLocationActivity activity;

    ErrorConsumer(ShareLinkLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) {
        throwable.printStackTrace();
    }
}
