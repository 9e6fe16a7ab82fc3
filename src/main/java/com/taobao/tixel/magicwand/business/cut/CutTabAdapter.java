/*
 * Supplies the cut-edit screen's pager with a video tab, plus a text tab when the template detail
 * has sub-texts, and builds the segment presenter for each page. Tab keys map to title string
 * resources through CutTabRegistry; the resolved strings become the adapter items, and
 * createPresenter compares an item with those same strings to decide which panel to build.
 * getPageByKey and indexOfKey turn a key back into its page or position.
 */
package com.taobao.tixel.magicwand.business.cut;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.cut.textsegment.TextSegmentPanel;
import com.taobao.tixel.magicwand.business.select.base.segment.SegmentController;
import com.taobao.tixel.magicwand.business.select.base.segment.videosegment.VideoSegment;
import com.taobao.tixel.magicwand.business.select.base.segment.videosegment.VideoSegmentCallback;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.view.pageradapter.StringResources;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

class CutTabAdapter extends TitleListPagerAdapter {
    /**
     * Keys in page order; index 0 is the video tab, and the array is fixed at construction.
     */
    private final String[] tabKeys;
    private TemplateDetailBean templateDetail;
    private VideoSegmentCallback callback;

    CutTabAdapter(VideoSegmentCallback segmentCallback, TemplateDetailBean templateDetail) {
        this.callback = segmentCallback;
        this.templateDetail = templateDetail;
        // A null or empty sub-text list both mean no text tab, giving an array of length 1;
        // otherwise the length is 2.
        if (templateDetail.mSubTextList == null || templateDetail.mSubTextList.isEmpty()) {
            tabKeys = new String[1];
            tabKeys[0] = "cutedit_video_tab";

        } else {
            tabKeys = new String[2];
            tabKeys[0] = "cutedit_video_tab";
            tabKeys[1] = "cutedit_text_tab";

        }

        int []resources = new int[tabKeys.length];
        for (int i = 0; i < tabKeys.length; i++) {
            // A key with no entry in CutTabRegistry.TABS makes get return null and this line throw
            // NullPointerException, so each key added above needs a registry entry.
            resources[i] = CutTabRegistry.TABS.get(tabKeys[i]).textRes;
        }

        setItems(StringResources.getStrings(resources));
    }

    public String[] getTabKeys() {
        return tabKeys;
    }

    public boolean hasTextTab() {
        // True when the second, text tab was created.
        return tabKeys != null && tabKeys.length >= 2;

    }

    @Override
    protected String getTitle(Object item) {
        return keyToTitle((String) item);
    }

    @Override
    protected BasePresenter2 createPresenter(Context context, int position) {
        SegmentController segmentController;
        // Items hold the resolved titles, not keys, so the page type is chosen by comparing
        // against the same string resources; a title matching neither throws.
        String s = (String) getItems().get(position);
        if (s.equals(ResourceUtils.getString(R.string.cutedit_video_tab))) {
            // Example: with two tabs, position 0 yields a VideoSegment fed the sub-video list and
            // position 1 a TextSegmentPanel fed the sub-text list.
            segmentController = new VideoSegment(context, callback);
            ((VideoSegment) segmentController).setData(templateDetail.mSubVideoList);

        } else if (s.equals(ResourceUtils.getString(R.string.cutedit_text_tab))) {
            segmentController = new TextSegmentPanel(context, callback);
            ((TextSegmentPanel) segmentController).setData(templateDetail.mSubTextList);

        } else {
            throw new RuntimeException("position invalid");
        }
        return segmentController;
    }

    /**
     * Returns its input unchanged, because the items already hold resolved title strings.
     */
    protected String keyToTitle(String key) {

        return key;

    }

    /**
     * Linear search over tabKeys; an unknown key gives null, otherwise the presenter the base
     * adapter holds at that index.
     */
    BasePresenter2 getPageByKey(String key) {
        int i;
        int index = -1;
        for (i = 0; i < tabKeys.length; i++) {
            if (TextUtils.equals(key, tabKeys[i])) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return null;
        }
        return getPresenter(index);
    }

    /**
     * Same search as getPageByKey but returns the position, or -1 when absent; for example
     * "cutedit_text_tab" gives 1 only when the text tab exists.
     */
    int indexOfKey(String key) {
        int i;
        int index = -1;
        for (i = 0; i < tabKeys.length; i++) {
            if (TextUtils.equals(key, tabKeys[i])) {
                index = i;
                break;
            }
        }
        return index;
    }
}
