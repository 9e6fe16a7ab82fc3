/*
 * Frame that stacks an optional 70dp camera tile under the segment list. The list is centred at
 * the bottom by default. alignLeft moves the list to the left edge, and leaves room for the tile
 * when the tile is visible.
 */
package com.taobao.tixel.magicwand.business.select.base.segment.videosegment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.common.constdef.UIConst;

class VideoSegmentView extends FrameLayout {
    private TakePicItemView mTakePicItemView;
    private View mContentView;

    public VideoSegmentView(Context context) {
        super(context);
        initTakePicView();
        // A clickable frame takes the touch events that no child handles, so taps on empty space
        // do not reach the views behind it.
        setClickable(true);
    }

    private void initTakePicView() {
        mTakePicItemView = new TakePicItemView(getContext());
        // The tile stays hidden until showCameraIcon is called.
        mTakePicItemView.setVisibility(View.GONE);
        LayoutParams takePicParams = new LayoutParams(UIConst.dp70, UIConst.dp70);
        addView(mTakePicItemView, takePicParams);
    }

    public void showCameraIcon() {
        mTakePicItemView.setVisibility(View.VISIBLE);
    }

    public void initContent(View view) {
        mContentView = view;
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The default placement uses 14dp side margins and a 40dp bottom margin, the same bottom
        // lift as the album frame.
        lp.leftMargin = lp.rightMargin = UIConst.dp14;
        lp.bottomMargin = UIConst.dp40;
        addView(view, lp);
    }

    public void alignLeft() {
        // This does nothing until initContent has stored the content view.
        if (mContentView != null) {
            LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
            lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
            // With the tile showing, the 70dp left margin equals the tile's width, so the list
            // starts just right of it. Without the tile, the 14dp margin from initContent stays.
            if (mTakePicItemView.getVisibility() == VISIBLE) {
                lp.leftMargin = UIConst.dp70;
            }
            mContentView.setLayoutParams(lp);
        }
    }
}
