package com.taobao.taopai.business.qianniu.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The row holder of an {@link IRecyclerView} item.
 */
public abstract class IViewHolder extends RecyclerView.ViewHolder {

    public IViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** The row's place among the items (the list's header and footer rows not counted). */
    public final int getIAdapterPosition() {
        return getAdapterPosition();
    }
}
