/*
 * A lazily created singleton holding one reusable ClipAction. transact sets the type and clip id
 * and clears the changed flag; setValue stores the value and sets the flag; reset sets the type to
 * -1 and clears the id and the flag.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

public class TransactManager {
    private boolean mIsDataChanged;
    private ClipAction mClipAction;

    /**
     * The holder class loads on the first call, so the instance is built then.
     */
    public static TransactManager getInstance() {
        return SingleHolder.sInstance;
    }

    private TransactManager() {
        mClipAction = new ClipAction();
    }

    public void transact(int actionType, String clipId) {
        mClipAction.mActionType = actionType;
        mClipAction.mClipId = clipId;
        mIsDataChanged = false;
    }

    public void setValue(Object value) {
        mClipAction.mValue = value;
        mIsDataChanged = true;
    }

    public void setApplyAllClip(boolean applyAll) {
        mClipAction.isApplyAllClip = applyAll;
    }

    public boolean isDataChanged() {
        return mIsDataChanged;
    }

    public ClipAction getClipAction() {
        return mClipAction;
    }

    /**
     * mValue and isApplyAllClip are left as they were.
     */
    public void reset() {
        mClipAction.mActionType = -1;
        mClipAction.mClipId = null;
        mIsDataChanged = false;

    }

    private static class SingleHolder {
        private static final TransactManager sInstance = new TransactManager();
    }
}
