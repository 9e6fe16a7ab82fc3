/*
 * Toggles the owning Elevator's popup from a click on its anchor view: a showing popup is
 * dismissed, and otherwise it is shown below the anchor and expandPanel is called. Either way, the
 * scrollListener, if set, gets onScroll afterwards.
 */
package com.alibaba.aliweex.adapter.view;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.taobao.weex.utils.WXViewUtils;

class PopupToggleClickListener implements View.OnClickListener {
    final int[] anchorLocation;
    final Elevator owner;
    PopupToggleClickListener(Elevator owner, int[] anchorLocation) {
        this.owner = owner;
        this.anchorLocation = anchorLocation;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        owner.popupWindow.setFocusable(true);
        // The anchor's screen position is written into the shared array on every click, including
        // clicks that dismiss.
        v.getLocationOnScreen(anchorLocation);
        if (owner.popupWindow.isShowing()) {
            owner.dismissPopup();
        } else {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            Rect rect = new Rect();
            v.getWindowVisibleDisplayFrame(rect);

            int originY = location[1];
            // distanceY is half of itemHeight plus 46.5dp converted to pixels.
            int distanceY = owner.itemHeight / 2 + WXViewUtils.dip2px(46.5f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int[] positions = new int[2];
                v.getLocationInWindow(positions);
                int showY = positions[1] + v.getHeight();
                int originShowY = originY - distanceY;
                // With positions[1] 100 and height 40, showY is 140; if originY is 20 and
                // distanceY 60, originShowY is -40, so showY becomes 180.
                if (originShowY < 0) {
                    showY += -originShowY;
                }
                // Gravity 0 means no gravity, so showY is measured from the window's top-left
                // corner.
                owner.popupWindow.showAtLocation(v, 0, 0, showY);
            } else {
                owner.popupWindow.showAsDropDown(v, 0, 0);
            }
            owner.expandPanel();
        }
        if (owner.scrollListener != null) {
            owner.scrollListener.onScroll();
        }
    }
}
