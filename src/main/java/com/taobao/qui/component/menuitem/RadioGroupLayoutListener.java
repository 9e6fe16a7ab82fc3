/*
 * Rebuilds a CoMenuRadioGroup's children on each global layout so that every RadioButton is
 * preceded by a divider and a base line closes the list, then keeps each divider's visibility in
 * step with its button. The group's offsetX records the child count after a rebuild: a different
 * count means children were added and starts a new rebuild, and otherwise a change in the
 * gone-child count compared with offsetY resyncs divider visibility. A rebuild also sets the
 * group's topLine, bottomLine and innerDividers, then reapplies line visibility and margins.
 */
package com.taobao.qui.component.menuitem;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;

import com.taobao.qui.cell.CeDivider;

import java.util.ArrayList;
import java.util.List;

class RadioGroupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * One params instance, shared by every divider and the base line added in a rebuild.
     */
    final ViewGroup.MarginLayoutParams layoutParams;
    final CoMenuRadioGroup radioGroup;

    RadioGroupLayoutListener(CoMenuRadioGroup radioGroup, ViewGroup.MarginLayoutParams layoutParams) {
        this.radioGroup = radioGroup;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onGlobalLayout() {
        final int childCount = radioGroup.getChildCount();
        if (radioGroup.offsetX != childCount) { // 子View出现添加
            List<View> views = new ArrayList<>();
            radioGroup.innerDividers = new ArrayList<>();
            // Every RadioButton child gets a new divider before it. For example, 3 buttons give divider, b0,
            // divider, b1, divider, b2, base line, which is 7 views.
            for (int i = 0; i < childCount; i++) {
                // Dividers and the base line left from an earlier rebuild are not kept.
                if (!(radioGroup.getChildAt(i) instanceof RadioButton)) {
                    continue;
                }
                CeDivider ceDivider = new CeDivider(radioGroup.getContext());
                ceDivider.setBackgroundColor(radioGroup.dividerLineColor);
                views.add(ceDivider);
                views.add(radioGroup.getChildAt(i));

                // Only dividers after the first button count as inner; with 3 buttons, the second
                // and third dividers are kept here, and the first becomes the top line.
                if(views.size() > 2) {
                    radioGroup.innerDividers.add(ceDivider);
                }
            }

            // 添加底线View
            View beseView = new View(radioGroup.getContext());
            beseView.setBackgroundColor(radioGroup.dividerLineColor);
            views.add(beseView);

            // With no RadioButton children, views holds only the base line, so topLine and
            // bottomLine are the same view.
            radioGroup.topLine = views.get(0);
            radioGroup.bottomLine = views.get(views.size() - 1);

            // Walks backward so that removing a child does not shift the indices still to be
            // visited.
            for (int i = childCount - 1; i >= 0; i--) {
                if (!(radioGroup.getChildAt(i) instanceof RadioButton)) {
                    radioGroup.removeViewAt(i);
                }
            }

            // 用API执行view的添加
            for (View v : views) {
                // Buttons are detached and re-appended with their own layout params, so the final
                // child order follows views.
                if(v instanceof  RadioButton && v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                    radioGroup.addView(v);
                } else {
                    radioGroup.addView(v, layoutParams);
                }
            }
            // Recording the new count lets the layout pass triggered by these additions skip
            // another rebuild.
            radioGroup.offsetX = views.size();

            if (radioGroup.needTopDividerLine) {
                radioGroup.topLine.setVisibility(View.VISIBLE);
            } else {
                radioGroup.topLine.setVisibility(View.GONE);
            }
            if (radioGroup.needBottomDividerLine) {
                radioGroup.bottomLine.setVisibility(View.VISIBLE);
            } else {
                radioGroup.bottomLine.setVisibility(View.GONE);
            }

            radioGroup.setTopLineLeftMargin(radioGroup.topDividerLeftMargin);
            radioGroup.setBottomLineLeftMargin(radioGroup.bottomDividerRightMargin);
            radioGroup.setInnerLineLeftMargin(radioGroup.innerDividerLeftMargin, radioGroup.innerDividerRightMargin);

        } else {
            if (radioGroup.offsetY != radioGroup.getGoneChildCount()) { // 有View 的visibility发生了变化
                for (int i = 0; i < childCount; i++) {
                    View v = radioGroup.getChildAt(i);
                    // After a rebuild each button sits right after its divider, so that divider
                    // copies the button's visibility; index 0 is skipped.
                    if (i > 0 && v instanceof RadioButton) {
                        View diver = radioGroup.getChildAt(i - 1);
                        diver.setVisibility(v.getVisibility());
                    }
                }
            }
        }
    }
}
