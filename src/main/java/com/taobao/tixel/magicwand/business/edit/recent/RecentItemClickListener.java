/*
 * Click handler bound to one recent item's data that passes the data to the item view's material
 * callback, or does nothing when none is set.
 */
package com.taobao.tixel.magicwand.business.edit.recent;

import android.view.View;

import com.taobao.tixel.magicwand.business.edit.BaseData;
import com.taobao.tixel.magicwand.business.edit.material.MaterialItemCallback;

final class RecentItemClickListener implements View.OnClickListener {
    final RecentItemView itemView;
    final BaseData data;

    @Override
    public final void onClick(View v) {
        // The callback is read at click time, so one set after this listener was created is still
        // used.
        MaterialItemCallback mCallback = itemView.getMCallback();
        if (mCallback != null) {
            mCallback.onItemClick(this.data);
        }
    }

    RecentItemClickListener(RecentItemView recentItemView, BaseData baseData) {
        this.itemView = recentItemView;
        this.data = baseData;
    }
}
