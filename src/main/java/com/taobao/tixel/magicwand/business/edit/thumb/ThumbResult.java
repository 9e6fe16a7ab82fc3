/*
 * Holder for one extraction result: the source path, its String hash, the requested duration, and
 * the frame list that ThumbLoadCallback appends to.
 */
package com.taobao.tixel.magicwand.business.edit.thumb;

import com.taobao.tixel.magicwand.business.edit.editor.business.ThumbFrame;

import java.util.ArrayList;
import java.util.List;

public class ThumbResult {

    public String mPath;

    public int pathHash;

    public long mDurationUs;

    public List<ThumbFrame> frames = new ArrayList<>();
}
