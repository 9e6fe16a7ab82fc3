/*
 * Process-wide holder of one shared ActionState, created on the first getInstance call through a
 * holder class. setAction records the type and clip id and clears valueSet, while setValue stores
 * the value and sets it. So isValueSet tells whether a value arrived after the latest action.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

public class EditBusinessState {

    private ActionState state;

    private boolean valueSet;

    private EditBusinessState() {
        state = new ActionState();
    }

    public static EditBusinessState getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isValueSet() {
        return valueSet;
    }

    public ActionState getState() {
        return state;
    }

    public void setPending(boolean pending) {
        this.state.pending = pending;
    }

    public void reset() {
        state.reset();
        valueSet = false;
    }

    public void setValue(Object value) {
        this.state.mValue = value;
        this.valueSet = true;
    }

    public void setAction(int type, String clipId) {
        this.state.mActionType = type;
        this.state.mClipId = clipId;
        this.valueSet = false;
    }

    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE once, when this nested class is
     * first loaded.
     */
    private static class InstanceHolder {

        private static final EditBusinessState INSTANCE = new EditBusinessState();

    }
}
