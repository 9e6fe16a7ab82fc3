/*
 * Restyles the custom view of a TabLayout tab as it gains or loses selection, using sizes, a bold
 * flag and colors read from the owning QNUISegmentTab. Only tabs whose custom view is a
 * FrameLayout are touched, and the text view and badge are looked up by id inside it. Selection
 * applies selectedTextSize and hides a visible red-dot badge, unselection goes back to textSize,
 * and reselection does nothing.
 */
package com.taobao.qui.pageElement;

import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;
import com.taobao.qui.basic.QNUIBadge;

class SegmentTabSelectionListener implements TabLayout.BaseOnTabSelectedListener {

    final QNUISegmentTab segmentTab;

    SegmentTabSelectionListener(QNUISegmentTab tab) {
        segmentTab = tab;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getCustomView() instanceof FrameLayout) {
            FrameLayout customView = (FrameLayout) tab.getCustomView();
            TextView textView = (TextView) customView.findViewById(QuiResources.id.segment_item_text);
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, segmentTab.selectedTextSize);
                // selectedTextBold gates both this bold call and the setThinText call on unselect,
                // so with the flag off the text weight is never changed here.
                if (segmentTab.selectedTextBold) {
                    ImageBridge.boldText(textView);
                }
                // The same textColors value is applied in both callbacks, so any color change
                // between states can only come from the selected flag set next.
                textView.setTextColor(segmentTab.textColors);
                textView.setSelected(true);
                // Reapplied on every select and unselect, but only when the text view is found.
                segmentTab.setTabIndicatorFullWidth(false);
            }

            // a red-dot badge is cleared once its tab gets selected
            QNUIBadge badge = (QNUIBadge) customView.findViewById(QuiResources.id.segment_item_badge);
            // The tag is compared by identity with RED_DOT, so badges with other tags stay
            // visible, and GONE makes the hidden badge stop taking layout space.
            if (badge != null && badge.getTag() == QNUISegmentTab.BadgeType.RED_DOT && badge.getVisibility() == View.VISIBLE) {
                badge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tab.getCustomView() instanceof FrameLayout) {
            FrameLayout customView = (FrameLayout) tab.getCustomView();
            TextView textView = (TextView) customView.findViewById(QuiResources.id.segment_item_text);
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, segmentTab.textSize);
                if (segmentTab.selectedTextBold) {
                    ImageBridge.setThinText(textView);
                }
                textView.setTextColor(segmentTab.textColors);
                textView.setSelected(false);
                segmentTab.setTabIndicatorFullWidth(false);
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
