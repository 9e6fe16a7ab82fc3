/*
 * Forwards each item callback to the group view's listener field. The field is read at the moment
 * of each call, so cells built by the adapter report straight to the group's owner.
 */
package com.taobao.tixel.magicwand.common.view.videosegment;

class GroupListenerAdapter implements SegmentListener {
    final SegmentGroupView groupView;

    GroupListenerAdapter(SegmentGroupView view) {
        this.groupView = view;
    }

    @Override
    public void onItemClick(SegmentData data) {
        groupView.listener.onItemClick(data);
    }

    @Override
    public void onDeleteClick(SegmentData data) {
        groupView.listener.onDeleteClick(data);
    }

    @Override
    public boolean isShowIndexEnabled() {
        return groupView.listener.isShowIndexEnabled();
    }
}
