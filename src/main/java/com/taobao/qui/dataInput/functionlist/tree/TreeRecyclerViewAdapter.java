/*
 * Base adapter that shows a tree as a flat list of its visible nodes, each expanded node followed
 * directly by its visible descendants. Clicking a row toggles its node: expanding inserts the
 * stored children after it or, while the node is still loadable, asks the subclass's loadChildren
 * and lets a callback insert them; collapsing removes all visible descendants. Subclasses create
 * view holders, bind rows with first and last sibling hints, and rebind a row after a click.
 */
package com.taobao.qui.dataInput.functionlist.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class TreeRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<TreeNode<T>> nodes;

    public interface LoadCallback<T> {
        void onChildrenLoaded(List<T> children, String exception);
    }

    /**
     * 初始化树状结构
     *
     * @param context 上下文
     * @param nodes   经过TreeUtils的buildTree和flattenVisible处理过后的列表
     */
    public TreeRecyclerViewAdapter(Context context, List<TreeNode<T>> nodes) {
        this.mContext = context;
        this.nodes = nodes;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Builds the whole tree with roots at level 0, then flattens it so that nodes whose level is
     * at most defaultExpandLevel start expanded with their children shown.
     */
    public TreeRecyclerViewAdapter(Context context, List<T> originalData,
                                   int idPoint, int defaultExpandLevel) {
        this.mContext = context;
        // 构建完整树
        List<TreeNode<T>> allNodes = TreeUtils.buildTree(originalData, -1);
        // 展开
        this.nodes = TreeUtils.flattenVisible(allNodes, defaultExpandLevel);
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * 展开或收起children
     *
     * @param position index
     */
    public void toggle(int position) {
        if (position < 0 || position >= nodes.size()) {
            return;
        }

        TreeNode<T> currentNode = nodes.get(position);
        if (null == currentNode || currentNode.isLeaf()) {
            return;
        }

        // 展开树的情况
        if (!currentNode.getExpanded()) {
            // Marked before any rows change, so the next click takes the collapse branch.
            currentNode.setExpanded(!currentNode.getExpanded());
            // 增加子节点
            if (!currentNode.getLoadable()) {
                if (position == getItemCount() - 1) {
                    nodes.addAll(currentNode.getChildren());
                } else {
                    nodes.addAll(position + 1, currentNode.getChildren());
                }
                this.notifyItemRangeInserted(position + 1, currentNode.getChildren().size());
            } else {
                loadChildren(currentNode.getData(), new ChildrenLoadCallback<>(this, currentNode, position));
            }
        } else {        // 关闭树的情况
            // 移除所有子节点
            int subCount = removeChildren(currentNode);
            // Every expanded descendant is closed as well, and its rows form one block right after
            // this node, so a single range notification covers them.
            if (subCount > 0) {
                this.notifyItemRangeRemoved(position + 1, subCount);
            }
        }
    }

    /**
     * 关闭整棵树
     *
     * @param node node
     * @return removed the children nodes count
     */
    private int removeChildren(TreeNode<T> node) {
        // Leaves and closed nodes have no rows below them.
        if (null == node || node.isLeaf()) {
            return 0;
        }

        // Descendants are closed first so their rows go too; with two children, one of them open
        // with three children, this returns 3 + 2 = 5.
        if (node.getExpanded()) {
            node.setExpanded(!node.getExpanded());

            int removeSum = 0;
            for (int i = 0; i < node.getChildren().size(); i++) {
                TreeNode<T> child = node.getChildren().get(i);
                removeSum += removeChildren(child);
            }

            nodes.removeAll(node.getChildren());
            return removeSum + node.getChildren().size();
        } else {
            return 0;
        }
    }

    /**
     * 异步加载子树的回调
     *
     * @param data     父节点数据
     * @param callback 回调，必须回调onChildrenLoaded方法
     */
    public abstract void loadChildren(T data, LoadCallback<T> callback);

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemWithEdges(TreeNode<T> node, int position, boolean isLastChild, boolean isFirstChild, RecyclerView.ViewHolder holder);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TreeNode<T> node = nodes.get(position);

        boolean isFirstChild = false;
        boolean isLastChild = false;

        // 叶子节点判断是否为同级最后一个，非叶子节点判断是否为同级第一个
        if (node.isLeaf()) {
            // A leaf is the last sibling when no row follows it or the next row is on another
            // level.
            if ((position + 1) < getItemCount() &&
                    nodes.get(position + 1).getLevel() == node.getLevel()) {
                isLastChild = false;
            } else {
                isLastChild = true;
            }
        } else {
            // A non-leaf is the first sibling when it is the top row or the row above is
            // shallower: a level 2 node under a level 1 row is first, one after a level 2 or 3 row
            // is not.
            int preIndex = (position - 1) >= 0 ? (position - 1) : 0;
            if ((position - 1) >= 0 &&
                    nodes.get(preIndex).getLevel() >= node.getLevel()) {
                isFirstChild = false;
            } else {
                isFirstChild = true;
            }
        }

        bindItemWithEdges(node, position, isLastChild, isFirstChild, holder);

        // A fresh listener per bind; it reads the holder's position at click time, not this one.
        holder.itemView.setOnClickListener(new ItemClickListener(this, holder));
    }

    /*
     * item被点击后调用，由子类实现
     */
    public abstract void bindItem(TreeNode<T> treeNode, int position, RecyclerView.ViewHolder holder);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }


}
