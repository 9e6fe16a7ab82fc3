/*
 * Shows each child node as one snapping page of a RecyclerView and reports the settled page
 * through the "onpagechange" message. createRecyclerView connects a PagerLayoutManager, a
 * PagerSnapCallback and a PagerScrollListener to this component. Snap and fling targets, and the
 * first fully visible item once scrolling stops, all go to notifyPageChanged, which drops repeats.
 * The adapter lays out and renders nodes only when needed, moves their views into reusable
 * FrameLayout cells, and detaches the nodes when those cells are recycled.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.taobao.tao.flexbox.layoutmanager.ResourceIds.IdRes2;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.Scrollable;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Horizontal pager built on a RecyclerView; reports the current page through "onpagechange".
 */

public class PagerComponent extends Component implements Scrollable {
    private PagerAdapter2 adapter;
    /**
     * Last reported page; starting at -1 lets the first report of page 0 through.
     */
    private int mCurrentPosition = -1;


    /**
     * Package-visible so PagerScrollListener can ask it for the first completely visible item.
     */
    LinearLayoutManager mLayoutManager;

    /**
     * Snap and idle reports can name the same page, so only a change is sent. The position is
     * stored even when node is null, so a later report of that page stays silent. The onpagechange
     * attribute value is the handler name, and the page goes under "pageIndex".
     */
    final void notifyPageChanged(int position) {
        if (mCurrentPosition == position) {
            return;
        }
        mCurrentPosition = position;

        if (node != null) {
            String pagerChangeName = (String) node.getAttr("onpagechange");
            if (pagerChangeName != null) {
                HashMap params = new HashMap();
                params.put("pageIndex", position);
                sendMessage(node, "onpagechange", pagerChangeName, params, null);
            }
        }

    }

    private class PagerAdapter2 extends RecyclerView.Adapter {
        public LayoutNode getItem(int position) {
            if (position < 0) {
                return null;
            }

            if (position >= node.children.size()) {
                return null;
            }

            return node.children.get(position);
        }

        /**
         * Page width is the pager width minus the outer gaps: a 1080 px pager with gap-left 40 and
         * gap-right 40 gives 1000 px pages.
         */
        private int getItemWidth() {
            return view.getWidth() - ((PagerParams) viewParams).leftGap - ((PagerParams) viewParams).rightGap;
        }

        /**
         * Fills the cell with the node's view, inset by the node's own margin attributes truncated
         * to int.
         */
        private FrameLayout.LayoutParams createItemLayoutParams(LayoutNode item) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            AttrParams params = item.getComponent().getViewParams();

            layoutParams.topMargin = (int) params.marginTop;
            layoutParams.bottomMargin = (int) params.marginBottom;
            layoutParams.leftMargin = (int) params.marginLeft;
            layoutParams.rightMargin = (int) params.marginRight;

            return layoutParams;
        }
        @Override
        public int getItemCount() {
            return node.children.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(parent.getContext());
            int width = getItemWidth();
            cell.setLayoutParams(new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.MATCH_PARENT));
            return new CellViewHolder(cell);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout cell = (FrameLayout) holder.itemView;
            cell.removeAllViews();
            if (position < 0) {
                return;
            }

            LayoutNode child = getItem(position);

            if (child == null) {
                return;
            }

            try {
                // A node is laid out at page size only when flagged, and rendered only when it has
                // no view or needs measuring, so rebinding an unchanged page reuses its view.
                if (child.needsLayout()) {
                    child.layoutAt(getItemWidth(), view.getHeight());
                }

                if (!child.hasView() || child.needsMeasure()) {
                    child.renderWith(cell.getContext());
                }

                // A view can have only one parent, so the node's view is taken out of any cell
                // still holding it before being added here.
                ViewParent oldParent = child.getView().getParent();
                if (oldParent != null) {
                    ((ViewGroup) oldParent).removeView(child.getView());
                }

                cell.addView(child.getView(), createItemLayoutParams(child));
                cell.setTag(IdRes2.layout_manager_cell_tag_id, child);

                // Outer pages get the outer gaps, and each inner edge gets half the middle gap:
                // with gap-middle 30, neighbours sit 15 + 15 = 30 px apart, and a lone page gets
                // gap-left and gap-right.
                int gapLeft =  position == 0 ? ((PagerParams) viewParams).leftGap : ((PagerParams) viewParams).middleGap / 2;
                int gapRight = position == node.getChildren().size() - 1 ? ((PagerParams) viewParams).rightGap : ((PagerParams) viewParams).middleGap / 2;

                ViewGroup.LayoutParams cellLayoutParams = cell.getLayoutParams();
                if (cellLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) cellLayoutParams).leftMargin = gapLeft;
                    ((ViewGroup.MarginLayoutParams) cellLayoutParams).rightMargin = gapRight;
                    cell.setLayoutParams(cellLayoutParams);
                }
            } catch (Exception e) {
                // A failure while laying out or rendering leaves the cell as far as it got and
                // only logs the message.
                Logger.e("TNode", e.getMessage());
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            this.onBindViewHolder(holder, position);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);

            // Detaches the node last bound to this cell, as recorded in its tag by
            // onBindViewHolder.
            LayoutNode child = (LayoutNode) holder.itemView.getTag(IdRes2.layout_manager_cell_tag_id);
            if (child != null) {
                child.detach();
            }
        }

       class CellViewHolder extends RecyclerView.ViewHolder {
            public CellViewHolder(View itemView) {
                super(itemView);
            }
        }
    }


    /**
     * Reports the index whenever the base helper picks a snap view or a fling target;
     * onPageSelected is empty here.
     */
    static class SnapPageHelper extends PagerSnapHelper {
        @Nullable
        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            View result = super.findSnapView(layoutManager);
            if (result != null) {
                int index = layoutManager.getPosition(result);
                if (index != RecyclerView.NO_POSITION) {
                    onPageSelected(index);
                    return result;
                }
            }
            return result;
        }

        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            final int targetPos = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);

            if (targetPos != RecyclerView.NO_POSITION) {
                onPageSelected(targetPos);
            }

            return targetPos;
        }

        protected void onPageSelected(int index) {

        }
    }

    /**
     * Gap sizes stay 0 until set; the base parser runs first and handles all other attribute
     * names.
     */
    static class PagerParams extends AttrParams {
        public int leftGap;
        public int rightGap;
        public int middleGap;

        @Override
        protected void parseAttribute (Context ctx, String propName, Object obj) {
            super.parseAttribute(ctx,propName,obj);
            switch (propName) {
                case "gap-left":
                    leftGap = parseSize(ctx, obj);
                    break;
                case "gap-right":
                    rightGap = parseSize(ctx,obj);
                    break;
                case "gap-middle":
                    middleGap = parseSize(ctx,obj);
                    break;

            }
        }
    }

    /**
     * After the base attributes are applied, every page is rebound so changed gaps reach the cell
     * margins.
     */
    public void applyRecyclerAttr(RecyclerView recyclerView, PagerParams params, Map set, boolean reset) {
        super.applyAttrForView(recyclerView, params, set, reset);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void applyAttrForView(View view, AttrParams params, Map set, boolean reset) {
        applyRecyclerAttr((RecyclerView) view, (PagerParams) params, set, reset);
    }

    protected PagerParams newPagerParams() {
        return new PagerParams();
    }

    public RecyclerView createRecyclerView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        // The third argument is LinearLayoutManager's reverseLayout flag; false keeps page 0 at
        // the left.
        mLayoutManager = new PagerLayoutManager(this, context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        SnapHelper snapHelper = new PagerSnapCallback(this);
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new PagerScrollListener(this));

        adapter = new PagerAdapter2();
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is set and reports page 0 as the starting page; later reports of
        // page 0 are dropped as repeats.
        this.notifyPageChanged(0);

        return recyclerView;
    }

    @Override
    protected AttrParams generateViewParams() {
        return newPagerParams();
    }

    @Override
    public View onCreateView(Context context) {
        return createRecyclerView(context);
    }
}
