/*
 * Wraps the header presenter's applyTrackTransform call in a Runnable so it can be posted or
 * scheduled to run later.
 */
package com.taobao.tixel.pibusiness.edit.header;

final class HeaderRunnable implements Runnable {
    final EditorHeaderPresenter header;

    HeaderRunnable(final EditorHeaderPresenter header) {
        this.header = header;
    }

    @Override
    public final void run() {
        this.header.applyTrackTransform();
    }
}
