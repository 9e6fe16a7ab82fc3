/*
 * Row holder for non-leaf nodes, showing an indented title, an expand arrow, and top and bottom
 * dividers. bind sets everything from the node. The adapter also calls updateExpandIcon on its own
 * to refresh the arrow and divider without redoing the title.
 */
package com.taobao.qui.dataInput.functionlist.function.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;
import com.taobao.qui.dataInput.functionlist.tree.TreeNode;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

public class ParentNodeViewHolder<T> extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TIconFontTextView actionIconView;
    private View parentBottomDivider;
    private View topDividerView;

    public ParentNodeViewHolder(@NonNull View itemView) {
        super(itemView);

        this.titleView = itemView.findViewById(QuiResources.id.title_tv);
        parentBottomDivider = itemView.findViewById(QuiResources.id.bottom_divider_line);
        topDividerView = itemView.findViewById(QuiResources.id.top_divider_line);
        actionIconView = itemView.findViewById(QuiResources.id.action_iv);
    }

    /**
     * Expanded with loaded children: down arrow and hidden bottom divider, since child rows follow
     * directly. Expanded with null or no children, or collapsed: the divider shows. A null node
     * leaves the row unchanged.
     */
    public void updateExpandIcon(TreeNode<T> treeNode) {
        if (treeNode != null && treeNode.getExpanded()) {
            actionIconView.setText(QuiResources.string.uik_icon_down_bold1);

            if (treeNode.getChildren() != null && treeNode.getChildren().size() > 0) {
                parentBottomDivider.setVisibility(View.GONE);
            } else {
                parentBottomDivider.setVisibility(View.VISIBLE);
            }
        } else if (treeNode != null && !treeNode.getExpanded()) {
            actionIconView.setText(QuiResources.string.uik_icon_right_blod);
            parentBottomDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null node returns early and leaves the recycled row's previous contents on screen.
     */
    public void bind(TreeNode<T> treeNode, boolean topDivider) {
        if (treeNode == null) {
            return;
        }
        titleView.setText(treeNode.getName());
        // Indents 12 dp per level with no offset, so a parent at level 2 sits at 24 dp while a
        // leaf at level 2 sits at 12 dp.
        titleView.setPadding(
                treeNode.getLevel() * ImageBridge.dp2px(titleView.getContext(), 12),
                titleView.getPaddingTop(),
                titleView.getPaddingRight(),
                titleView.getPaddingBottom());

        updateExpandIcon(treeNode);
        // Receives the adapter's isFirst flag, so only rows it marks first draw a top divider.
        topDividerView.setVisibility(topDivider ? View.VISIBLE : View.GONE);
    }
}
