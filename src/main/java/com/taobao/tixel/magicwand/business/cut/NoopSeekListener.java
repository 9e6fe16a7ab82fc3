/*
 * Shared seek listener whose onSeek ignores every notification.
 */
package com.taobao.tixel.magicwand.business.cut;

import com.alibaba.marvel.java.OnSeekListener;

final class NoopSeekListener implements OnSeekListener {
    public static final NoopSeekListener INSTANCE = new NoopSeekListener();

    @Override
    public final void onSeek(long timeUs) {
    }
}
