/*
 * Holds one edit action: type, target clip id, value and a pending flag; reset clears them and
 * sets the type to -1.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

public class ActionState {

    public Object mValue;

    public int mActionType;

    public String mClipId;

    public boolean pending;

    public void reset() {
        this.mClipId = null;
        this.mActionType = -1;
        this.mValue = null;
        this.pending = false;
    }
}
