/*
 * Pairs a clip id with the one frame shown for it in the sort list.
 */
package com.taobao.tixel.magicwand.business.edit.clipsort;

import com.taobao.tixel.magicwand.business.edit.editor.business.ThumbFrame;

class ClipSortBean {
    final String clipId;
    final ThumbFrame frame;

    ClipSortBean(String clipId, ThumbFrame frame) {
        this.clipId = clipId;
        this.frame = frame;
    }
}
