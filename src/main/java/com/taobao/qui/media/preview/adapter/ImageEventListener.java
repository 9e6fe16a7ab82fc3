/*
 * Phenix event listener attached to image loads in ImageItemHolder; each event is passed to
 * handleEvent, which returns false for all of them.
 */
package com.taobao.qui.media.preview.adapter;

import com.taobao.phenix.g.a.a;
import com.taobao.phenix.g.a.b;
import com.taobao.phenix.g.a.e;

class ImageEventListener implements b {
    final ImageItemHolder holder;

    ImageEventListener(ImageItemHolder holder) {
        this.holder = holder;
    }

    public boolean handleEvent(a event) {
        return false;
    }

    @Override
    public boolean onHappen(e event) {
        return handleEvent((a) event);
    }
}
