/*
 * Swipe helper that slides a layout node's view sideways and maps the offset to the sheet group's
 * state, passing swipe start and finish on to the group.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;

class SheetSwipeCallback extends SheetViewGroup.SwipeHelper {

    final SheetViewGroup group;
    final LayoutNode contentHolder;

    SheetSwipeCallback(SheetViewGroup sheetViewGroup,SheetViewGroup layout,LayoutNode element){
        super(layout);
        this.group = sheetViewGroup;
        this.contentHolder=element;
    }


    @Override
    protected void onSwipeStart() {
        group.handleSwipeStart();
    }

    @Override
    protected void applyOffset(float offset) {
        float maxWidth =-group.getSideMaxScrollWidth();
        // Offsets are clamped at the negative side max width, so with a width of 300, -350 becomes
        // -300.
        if (offset < maxWidth) {
            offset = maxWidth;
        }
        contentHolder.getView().setTranslationX(offset);
        // Exact float checks: state 2 at the clamp, 0 at offset 0, and 1 for a negative offset in
        // between only from state 0; positive offsets change no state.
        if (offset == maxWidth) {
            group.updateState(2);
        } else if (offset == 0) {
            group.updateState(0);
        } else if (offset > maxWidth && offset < 0 && group.currentState == 0) {
            group.updateState(1);
        }
    }

    @Override
    protected void onFinish() {
        group.handleSwipeFinish();
    }

}
