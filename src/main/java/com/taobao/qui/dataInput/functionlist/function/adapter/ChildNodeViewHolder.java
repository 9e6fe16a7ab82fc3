/*
 * Row holder for leaf nodes, showing an avatar, a title and a check icon whose glyph and color
 * reflect whether the node is selected, preselected or neither. Membership is tested by comparing
 * node ids with equals, not references, so a separately built node with the same id still matches.
 * bindNode draws the full state from the lists passed in. toggleSelect changes the selected list,
 * caps it at the maximum count and reports to a SelectListener.
 */
package com.taobao.qui.dataInput.functionlist.function.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;
import com.taobao.qui.dataInput.functionlist.tree.TreeNode;
import com.taobao.qui.feedBack.FeedbackToast;
import com.taobao.qui.util.QNUIFontModeManager;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.k;

import java.util.List;

public class ChildNodeViewHolder<T> extends RecyclerView.ViewHolder {
    private TUrlImageView headImageView;
    private TIconFontTextView checkIcon;
    private TextView mTitleView;
    private View bottomDividerView;
    private View containerView;
    /**
     * False for rows in the preview dialog, which then get no indentation and no bottom divider.
     */
    private boolean showCheckBox;
    private int mMaxSelectCount;

    public ChildNodeViewHolder(@NonNull View itemView, boolean showCheckBox, int maxSelectCount) {
        super(itemView);
        containerView = itemView;
        checkIcon = itemView.findViewById(QuiResources.id.check_box);
        headImageView = itemView.findViewById(QuiResources.id.user_head_iv);
        mTitleView = itemView.findViewById(QuiResources.id.user_nick_tv);
        bottomDividerView = itemView.findViewById(QuiResources.id.bottom_divider_line);
        // The avatar width scales with the font mode and the height copies it to stay square; for
        // example a 40 px width at scale 1.5 becomes 60 by 60, with the int cast truncating
        // fractions.
        headImageView.getLayoutParams().width = (int) (headImageView.getLayoutParams().width * QNUIFontModeManager
                .getInstance().getFontScale2().getScale());
        headImageView.getLayoutParams().height = headImageView.getLayoutParams().width;
        headImageView.addFeature(new k());

        this.showCheckBox = showCheckBox;
        mMaxSelectCount = maxSelectCount;
    }

    /**
     * Flips the node's membership in selectedList and redraws only the check icon; the rest of the
     * row is left as bindNode drew it.
     */
    public void toggleSelect(
            TreeNode<T> treeNode, int nodePosition,
            List<TreeNode<T>> selectedList, SelectListener<T> listener) {
        // Linear search by id; -1 means the node is not currently selected.
        int oldIndex = -1;
        for (int i = 0; i < selectedList.size(); ++i) {
            if (selectedList.get(i).getId().equals(treeNode.getId())) {
                oldIndex = i;
                break;
            }
        }
        // Deselecting is always allowed, even for a list at or over the cap.
        if (oldIndex >= 0) {
            checkIcon.setText(QuiResources.string.uik_icon_round);
            checkIcon.setTextColor(checkIcon.getResources().getColor(QuiResources.color.qui_switch_bg_margin));
            selectedList.remove(oldIndex);
        } else {
            // Adding is allowed only below the cap: with a maximum of 3 and 3 already selected, a
            // fourth pick only shows a toast and the list is unchanged.
            if (selectedList.size() < mMaxSelectCount) {
                checkIcon.setText(QuiResources.string.uik_icon_check_circle_fill);
                checkIcon.setTextColor(checkIcon.getResources().getColor(QuiResources.color.qnui_brand_color));
                selectedList.add(treeNode);
            } else {
                FeedbackToast.showShortText(containerView.getContext(),
                        "最多选择" + mMaxSelectCount + "个");
            }
        }

        // The listener receives the old index, so both a successful add and a refused add arrive
        // as -1.
        if (listener != null) {
            listener.onSelectChanged(treeNode, oldIndex);
        }
    }

    /**
     * Redraws the row completely on each bind so recycled holders keep no stale state. Preselected
     * rows are disabled and use the muted color, with a check if also selected and a minus glyph
     * otherwise. Other rows are enabled and show either a brand-colored check or an empty ring.
     */
    public void bindNode(
            TreeNode<T> treeNode,
            int position,
            boolean hasChild,
            List<TreeNode<T>> selectedList,
            List<TreeNode<T>> preselectedList,
            boolean highlightSearch,
            String searchKey) {
        int indexInPreselectedList = -1;
        for (int i = 0; i < preselectedList.size(); ++i) {
            if (preselectedList.get(i).getId().equals(treeNode.getId())) {
                indexInPreselectedList = i;
                break;
            }
        }
        int currentIndex = -1;
        for (int i = 0; i < selectedList.size(); ++i) {
            if (selectedList.get(i).getId().equals(treeNode.getId())) {
                currentIndex = i;
                break;
            }
        }
        if (indexInPreselectedList >= 0) {
            containerView.setEnabled(false);
            if (currentIndex >= 0) {
                checkIcon.setText(QuiResources.string.uik_icon_check_circle_fill);
            } else {
                checkIcon.setText(QuiResources.string.uik_icon_minus_circl_bold_fill);
            }
            checkIcon.setTextColor(checkIcon.getResources().getColor(QuiResources.color.qui_switch_bg_margin));
        } else {
            containerView.setEnabled(true);
            if (currentIndex >= 0) {
                checkIcon.setText(QuiResources.string.uik_icon_check_circle_fill);
                checkIcon.setTextColor(checkIcon.getResources().getColor(QuiResources.color.qnui_brand_color));
            } else {
                checkIcon.setText(QuiResources.string.uik_icon_round);
                checkIcon.setTextColor(checkIcon.getResources().getColor(QuiResources.color.qui_switch_bg_margin));
            }
        }
        headImageView.setImageUrl(treeNode.getIconUrl());
        String title = treeNode.getName();
        int index = 0;
        // Only the first occurrence is colored: title "Ann Annie" with key "Ann" gets the span
        // over characters 0 to 3.
        if (highlightSearch && !TextUtils.isEmpty(searchKey)
                && title != null && title.contains(searchKey)) {
            SpannableString string = new SpannableString(title);
            index = title.indexOf(searchKey);
            string.setSpan(
                    new ForegroundColorSpan(mTitleView.getContext().getResources().getColor(
                            QuiResources.color.qnui_brand_color)),
                    index, index + searchKey.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTitleView.setText(string);
        } else {
            mTitleView.setText(title);
        }
        // The adapter passes the row's isLast flag as hasChild, so the divider shows under a
        // flagged non-root row only when checkboxes are shown.
        if (hasChild && !treeNode.isRoot() && showCheckBox) {
            bottomDividerView.setVisibility(View.VISIBLE);
        } else {
            bottomDividerView.setVisibility(View.GONE);
        }

        // Indents 12 dp per level above 1: level 1 gets 0, level 3 gets 24 dp, and levels 0 or
        // below clamp to 0.
        if (showCheckBox) {
            checkIcon.setPadding(
                    Math.max(0, (treeNode.getLevel() - 1)) * ImageBridge.dp2px(checkIcon.getContext(), 12),
                    checkIcon.getPaddingTop(),
                    checkIcon.getPaddingRight(),
                    checkIcon.getPaddingBottom());
        }
    }

    /**
     * index is the node's position in the selected list before the toggle, or -1 if it was not in
     * it.
     */
    public interface SelectListener<T> {
        void onSelectChanged(TreeNode<T> treeNode, int index);
    }
}
