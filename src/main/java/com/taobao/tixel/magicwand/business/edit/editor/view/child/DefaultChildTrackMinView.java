/*
 * A plain compact track row that uses the base class behaviour unchanged.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child;

import android.content.Context;

public class DefaultChildTrackMinView extends AbsChildTrackMinView {

    public DefaultChildTrackMinView(Context context) {
        super(context);
    }
}
