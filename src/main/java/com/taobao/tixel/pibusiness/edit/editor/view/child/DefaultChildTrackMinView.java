package com.taobao.tixel.pibusiness.edit.editor.view.child;

import android.content.Context;

import com.taobao.tixel.pimarvel.model.base.ClipTrack;

/**
 * Ties AbsChildTrackMinView to ClipTrack groups with no added behavior; all its behavior comes
 * from the base class.
 */
public class DefaultChildTrackMinView extends AbsChildTrackMinView<ClipTrack> {
    public DefaultChildTrackMinView(Context context) {
        super(context);
    }
}
