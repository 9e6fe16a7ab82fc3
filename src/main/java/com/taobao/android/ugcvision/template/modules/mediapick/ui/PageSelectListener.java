/*
 * Keeps the tab radio buttons in step with ViewPager swipes. On each page change it records the
 * index on the panel, checks the matching radio button and reports an exposure event for that tab.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import com.taobao.android.ugcvision.template.modules.mediapick.datasource.GlobalData;
import com.taobao.umipublish.util.ReportUtils;

import java.util.HashMap;

class PageSelectListener extends SimplePageChangeListener {
    final MediaPickPanel owner;

    PageSelectListener(MediaPickPanel pickPanel) {
        owner = pickPanel;
    }

    @Override
    public void onPageSelected(int position) {
        owner.currentTab = position;

        HashMap<String, String> spm = new HashMap<>(GlobalData.getInstance(owner.mActivity).attributes);
        if (position == MediaPickPanel.VIDEO_TAB) {
            // Checking the radio can trigger TabCheckListener, which sets the same tab index and
            // page again.
            owner.videoRadio.setChecked(true);
            ReportUtils.exposureTrack("Page_UmiMaterial", "VideoTab", spm);
        } else if (position == MediaPickPanel.PHOTO_TAB) {
            owner.imageRadio.setChecked(true);
            ReportUtils.exposureTrack("Page_UmiMaterial", "PhotoTab", spm);
        }
    }
}
