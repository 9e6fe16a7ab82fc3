/*
 * Shows each given tree node as one row holding only its icon, loaded from the node's icon URL.
 * The adapter keeps the caller's list itself, so changes to that list appear once the caller
 * notifies the adapter. Every row uses the same layout and the same click listener, which receives
 * the row's view rather than its position.
 */
package com.taobao.qui.dataInput.functionlist.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.qui.QuiResources;
import com.taobao.qui.dataInput.functionlist.tree.TreeNode;
import com.taobao.qui.util.QNUIFontModeManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.k;

import java.util.ArrayList;
import java.util.List;

public class QNUIFunctionListSelectedPreviewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<TreeNode<T>> items = new ArrayList<>();
    private View.OnClickListener itemClickListener;

    public QNUIFunctionListSelectedPreviewAdapter(Context context, List<TreeNode<T>> items, View.OnClickListener onClickListener) {
        this.mContext = context;
        // Replaces the empty list from the field initializer with the caller's own list.
        this.items = items;
        this.itemClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final TreeNode<T> item = items.get(position);

        // Always true here, since onCreateViewHolder builds only SimpleViewHolder rows.
        if (holder instanceof SimpleViewHolder) {
            ((SimpleViewHolder) holder).bind(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(QuiResources.layout.qui_function_list_selected_item, parent, false);
        view.setOnClickListener(itemClickListener);
        return new SimpleViewHolder<>(view);
    }

    public static class SimpleViewHolder<T> extends RecyclerView.ViewHolder {
        private TUrlImageView imageView;

        public SimpleViewHolder (@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(QuiResources.id.user_head_iv);
            // Scales the layout's fixed icon width by the font scale, then copies it to the height
            // so the icon stays square; a width of 40 px at scale 1.25 becomes 50 by 50, and the
            // int cast drops any fraction.
            imageView.getLayoutParams().width = (int) (imageView.getLayoutParams().width * QNUIFontModeManager.getInstance().getFontScale2().getScale());
            imageView.getLayoutParams().height = imageView.getLayoutParams().width;
            imageView.addFeature(new k());
        }

        public void bind(TreeNode<T> treeNode) {
            imageView.setImageUrl(treeNode.getIconUrl());
        }
    }
}
