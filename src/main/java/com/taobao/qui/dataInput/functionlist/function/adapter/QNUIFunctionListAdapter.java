/*
 * Tree adapter that draws parent nodes as expandable headers and leaf nodes as checkable rows.
 * Node lists, positions and expansion come from TreeRecyclerViewAdapter; this subclass picks the
 * row type by isLeaf. bindItem toggles a leaf's selection or refreshes a parent's arrow, while
 * bindItemWithEdges draws a full row. Lazy child loading is forwarded to the view's data request.
 * The selection lists are either built here from raw payloads or shared by reference from outside,
 * and toggles write straight into them.
 */
package com.taobao.qui.dataInput.functionlist.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.qui.QuiResources;
import com.taobao.qui.dataInput.functionlist.function.QNUIFunctionListView;
import com.taobao.qui.dataInput.functionlist.tree.TreeNode;
import com.taobao.qui.dataInput.functionlist.tree.TreeRecyclerViewAdapter;
import com.taobao.qui.dataInput.functionlist.tree.TreeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter 实现选择与未选择的显示
 */
public class QNUIFunctionListAdapter<T> extends TreeRecyclerViewAdapter<T> {
    /**
     * Both lists are overwritten by each constructor.
     */
    private List<TreeNode<T>> selectedList = new ArrayList<>();
    private List<TreeNode<T>> preselectedList = new ArrayList<>();
    private ChildNodeViewHolder.SelectListener<T> selectListener;
    private int mMaxSelectCount;
    private boolean showCheckBox;

    private QNUIFunctionListView.FunctionListDataRequest<T> dataRequest;

    private String searchKeyword;
    private boolean highlightSearch;

    /**
     * Used for the main list: the data, selection and preselection payloads are all turned into
     * nodes at the same root level.
     */
    public QNUIFunctionListAdapter(
            Context context,
            List<T> data,
            List<T> selectedList,
            List<T> preselectedList,
            int rootLevel, int mode,
            ChildNodeViewHolder.SelectListener<T> selectListener,
            int maxSelectCount, boolean showCheckBox) {
        super(context, data, rootLevel, mode);

        this.selectedList = TreeUtils.buildTree(selectedList, rootLevel);
        this.preselectedList = TreeUtils.buildTree(preselectedList, rootLevel);
        this.selectListener = selectListener;
        mMaxSelectCount = maxSelectCount;
        this.showCheckBox = showCheckBox;
    }

    /**
     * Used for search results and the preview dialog: takes ready-made node lists and keeps the
     * given selection lists by reference, so toggles here change the caller's lists.
     */
    public QNUIFunctionListAdapter(
            Context context, List<TreeNode<T>> list,
            List<TreeNode<T>> selectedList, List<TreeNode<T>> preselectedList,
            ChildNodeViewHolder.SelectListener<T> selectListener,
            int maxSelectCount, boolean showCheckBox) {
        super(context, list);

        this.selectedList = selectedList;
        this.preselectedList = preselectedList;
        this.selectListener = selectListener;
        mMaxSelectCount = maxSelectCount;
        this.showCheckBox = showCheckBox;
    }

    /**
     * Leaf rows toggle selection against the shared list and notify selectListener, which may be
     * null; parent rows only redraw their arrow.
     */
    @Override
    public void bindItem(TreeNode<T> treeNode, int position, RecyclerView.ViewHolder holder) {
        if (holder instanceof ChildNodeViewHolder) {
            ((ChildNodeViewHolder<T>) holder).toggleSelect(treeNode, position, selectedList, selectListener);
        } else if (holder instanceof ParentNodeViewHolder) {
            ((ParentNodeViewHolder<T>) holder).updateExpandIcon(treeNode);
        }
    }

    /**
     * isLast reaches ChildNodeViewHolder as its hasChild argument, and isFirst becomes a parent
     * row's top-divider flag.
     */
    @Override
    public void bindItemWithEdges(
            TreeNode<T> treeNode, int position,
            boolean isLast, boolean isFirst,
            RecyclerView.ViewHolder holder) {
        if (holder instanceof ChildNodeViewHolder) {
            ((ChildNodeViewHolder<T>) holder).bindNode(treeNode, position, isLast, selectedList, preselectedList,
                    highlightSearch, searchKeyword);
        } else if (holder instanceof ParentNodeViewHolder) {
            ((ParentNodeViewHolder<T>) holder).bind(treeNode, isFirst);
        }
    }

    /**
     * Returned by reference; QNUIFunctionListView keeps this object as its shared selection.
     */
    public List<TreeNode<T>> getSelectedList() {
        return selectedList;
    }

    public List<TreeNode<T>> getPreselectedList() {
        return preselectedList;
    }

    /**
     * Without a data request the callback still gets an empty list and null, so every load request
     * receives an answer.
     */
    @Override
    public void loadChildren(T data, LoadCallback<T> callback) {
        if (dataRequest != null) {
            dataRequest.loadChildren(data, callback);
        } else {
            callback.onChildrenLoaded(new ArrayList<T>(), null);
        }
    }

    /**
     * i is the type from getItemViewType: 1 inflates a leaf row, 0 a parent row, and any other
     * value returns null.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        if (i == 1) { // child
            View view = LayoutInflater.from(mContext).inflate(
                    QuiResources.layout.qui_function_list_child_item, viewGroup, false);
            return new ChildNodeViewHolder<T>(view, showCheckBox, mMaxSelectCount);
        } else if (i == 0) { // parent
            View view = LayoutInflater.from(mContext).inflate(
                    QuiResources.layout.qui_function_list_parent_item, viewGroup, false);
            return new ParentNodeViewHolder<T>(view);
        } else {
            return null;
        }
    }

    public void setHighlightSearch(boolean highlight) {
        highlightSearch = highlight;
    }

    /**
     * Returns null only when the base adapter's node list is unset.
     */
    public TreeNode<T> getNodeAt(int position) {
        if (nodes != null) {
            return nodes.get(position);
        }
        return null;
    }

    /**
     * Leaves and parents use different layouts; a missing node falls back to the parent type 0.
     */
    @Override
    public int getItemViewType(int position) {
        TreeNode<T> node = getNodeAt(position);
        if (node != null && node.isLeaf()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Read by bindItemWithEdges, so a new keyword appears only in rows bound after it is set.
     */
    public void setSearchKeyword(String s) {
        searchKeyword = s;
    }

    public void setFunctionListDataRequest(QNUIFunctionListView.FunctionListDataRequest<T> dataRequest) {
        this.dataRequest = dataRequest;
    }
}
