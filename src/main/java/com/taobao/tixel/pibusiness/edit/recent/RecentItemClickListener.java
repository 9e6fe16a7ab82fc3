/*
 * Click handler for a recent-material tile that hands the data bound to that tile to the tile's
 * MaterialItemCallback.
 */
package com.taobao.tixel.pibusiness.edit.recent;

import android.view.View;

import com.taobao.tixel.pibusiness.material.MaterialItemCallback;
import com.taobao.tixel.pimarvel.model.base.BaseData;

import kotlin.Metadata;

@Metadata
final class RecentItemClickListener
        implements View.OnClickListener {
    final RecentItemView itemView;
    final BaseData data;

    RecentItemClickListener(RecentItemView itemView, BaseData data) {
        this.itemView = itemView;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        // The callback is read at click time, not at construction, so a callback set after binding
        // still receives clicks; with none set the click is ignored.
        MaterialItemCallback callback = itemView.getMCallback();
        if (callback != null) {
            callback.onItemClick(data);
        }
    }
}
