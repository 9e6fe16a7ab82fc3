/*
 * Radio-group counterpart of PageSelectListener. Checking the video or image button stores the
 * matching tab index on the panel and moves the ViewPager to that page. Any other checked id
 * changes nothing.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import android.widget.RadioGroup;

import com.taobao.android.ugcvision.template.AppResources;

class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final MediaPickPanel owner;

    TabCheckListener(MediaPickPanel pickPanel) {
        owner = pickPanel;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == AppResources.IdResources.rb_video) {
            owner.currentTab = MediaPickPanel.VIDEO_TAB;
            owner.viewPager.setCurrentItem(MediaPickPanel.VIDEO_TAB);
        } else if (checkedId == AppResources.IdResources.rb_image) {
            owner.currentTab = MediaPickPanel.PHOTO_TAB;
            owner.viewPager.setCurrentItem(MediaPickPanel.PHOTO_TAB);
        }

    }
}
