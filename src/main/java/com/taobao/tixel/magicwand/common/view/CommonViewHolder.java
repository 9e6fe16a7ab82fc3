/*
 * A plain RecyclerView view holder that wraps the given item view and binds no fields of its own.
 */
package com.taobao.tixel.magicwand.common.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用viewHolder
 */
public class CommonViewHolder extends RecyclerView.ViewHolder{
    public CommonViewHolder(View itemView) {
        super(itemView);
    }
}
