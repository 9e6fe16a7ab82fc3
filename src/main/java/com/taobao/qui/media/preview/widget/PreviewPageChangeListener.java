/*
 * Keeps the owner in step with the ViewPager. On each page selection it releases the video of the
 * page being left, updates the title and description, and passes the position to the controller.
 */
package com.taobao.qui.media.preview.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

class PreviewPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final MediaPreviewView owner;

    PreviewPageChangeListener(MediaPreviewView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        // Must run before updatePosition, which overwrites mCurrentPosition; reselecting the same
        // page releases nothing.
        if(owner.mCurrentPosition != position ) {
            View viewById = owner.viewPager.findViewById(owner.mCurrentPosition);
            if(viewById != null && owner.pagerAdapter != null){
                owner.pagerAdapter.releaseVideo(viewById);
            }
        }
        owner.updatePosition(position);
        if(owner.extension != null) {
            owner.extension.onPageSelected(position);
        }
    }
}
