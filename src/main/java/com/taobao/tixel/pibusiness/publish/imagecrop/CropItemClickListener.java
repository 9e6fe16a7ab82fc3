/*
 * Handles a click on one crop-list item. It marks the position given at construction as selected,
 * then passes that position and the matching image to the adapter's callback.
 */
package com.taobao.tixel.pibusiness.publish.imagecrop;

import android.view.View;

import com.taobao.tixel.pibusiness.publish.bean.PublishImageBean;

final class CropItemClickListener implements View.OnClickListener {
    CropItemClickListener(final CropListAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    final CropListAdapter adapter;
    final int position;

    @Override
    public final void onClick(View view) {
        adapter.setSelectedPosition(position);
        // get(position) throws if the images list has shrunk below the captured position since
        // this listener was created.
        adapter.getCallback().onImageSelected(position, adapter.getImages().get(position));
    }
}
