/*
 * Stacks a 70dp side panel, hidden at first, and the segment list in one FrameLayout. addContent
 * places the list at the bottom centre with 14dp side margins. updateContentGravity later moves
 * the list to the bottom-left and, while the panel is visible, shifts it 70dp right so it sits
 * beside the panel.
 */
package com.taobao.tixel.pibusiness.select.base.segment.videosegment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

class VideoSegmentContainer extends FrameLayout {
    private VideoSegmentPanel panel;
    private View mContentView;
    
    public VideoSegmentContainer(@NonNull Context context, VideoSegmentMarker callback) {
        super(context);
        initPanel(callback);
        // Clickable, so taps on empty areas of the container are consumed and do not reach views
        // behind it.
        setClickable(true);
    }

    private void initPanel(VideoSegmentMarker callback) {
        panel = new VideoSegmentPanel(getContext(), callback);
        panel.setVisibility(View.GONE);
        final LayoutParams params = new LayoutParams(
            UiStyles.dimen70dp,
            UiStyles.dimen70dp
        );
        // Added before the content, so the list draws above the panel where they overlap.
        addView(panel, params);
    }
    
    public void addContent(View contentView) {
        mContentView = contentView;
        final LayoutParams params = new LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.leftMargin = params.rightMargin = UiStyles.dimen14dp;

        addView(contentView, params);
    }
    
    /**
     * Needs addContent to have run first; the cast holds because addContent gave the view
     * FrameLayout params. With the panel hidden, the 14dp left margin from addContent stays.
     */
    public void updateContentGravity() {
        View contentView = mContentView;
        if (contentView != null) {
            LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            if (panel.getVisibility() == VISIBLE) {
                layoutParams.leftMargin = UiStyles.dimen70dp;
            }
            contentView.setLayoutParams(layoutParams);
        }
    }
}
