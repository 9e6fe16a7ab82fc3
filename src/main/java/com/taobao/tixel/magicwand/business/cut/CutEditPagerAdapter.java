/*
 * Builds the tabs of the cut-edit pager: there is always a video tab, and a text tab is added only
 * when the template detail has subtitle segments. Each tab key is mapped through TabIndicator to a
 * string resource, and that text becomes the page title. Each page's presenter is created by
 * matching its title back against those same resource strings. Callers can also look up a page's
 * presenter by its tab key.
 */
package com.taobao.tixel.magicwand.business.cut;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.cut.textsegment.TextSegmentBean;
import com.taobao.tixel.magicwand.business.cut.textsegment.TextSegmentPresenter;
import com.taobao.tixel.magicwand.business.select.base.segment.BaseSegmentPresenter;
import com.taobao.tixel.magicwand.business.select.base.segment.OnItemViewCallback;
import com.taobao.tixel.magicwand.business.select.base.segment.videosegment.VideoSegmentPresenter;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;
import com.taobao.tixel.pifoundation.util.ResourceUtil;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapterHelper;

import java.util.List;

class CutEditPagerAdapter extends TitleListPagerAdapter<String, BasePresenter> {
    private OnItemViewCallback mCallback;
    private TemplateDetailBean mTemplateDetailBean;
    /**
     * Tab keys in page order; index i here is page i of the pager, and getPresenter(String) relies
     * on that.
     */
    private final String[] mResTabKeys;

    CutEditPagerAdapter(OnItemViewCallback callback, TemplateDetailBean templateDetailBean) {
        this.mCallback = callback;
        this.mTemplateDetailBean = templateDetailBean;
        List<TextSegmentBean> subTextList = templateDetailBean.mSubTextList;
        // A null or an empty subtitle list both give a single video tab, so a later lookup of the
        // text tab returns null.
        if(subTextList == null || subTextList.isEmpty()) {
            mResTabKeys = new String[1];
            mResTabKeys[0] = TabIndicator.CUTEDIT_VIDEO_TAB;
        } else {
            mResTabKeys = new String[2];
            mResTabKeys[0] = TabIndicator.CUTEDIT_VIDEO_TAB;
            mResTabKeys[1] = TabIndicator.CUTEDIT_TEXT_TAB;
        }

        int[] ress = new int[mResTabKeys.length];
        for (int i = 0; i < mResTabKeys.length; i++) {
            // Both keys that can be placed above are put into sIndicatorMap when TabIndicator
            // loads, so this lookup finds an entry.
            ress[i] = TabIndicator.sIndicatorMap.get(mResTabKeys[i]).textRes;
        }

        List<String> list = TitleListPagerAdapterHelper.createListFromResArray(ress);
        updateTitleList(list);
    }

    public String[] getResTabKeys() {
        return mResTabKeys;
    }

    BasePresenter getPresenter(String tabKey) {
        // Linear search for the key's index; -1 means the tab is absent, for example
        // CUTEDIT_TEXT_TAB when there are no subtitle segments, and then null is returned.
        int position = -1;
        for (int i = 0; i < mResTabKeys.length; i++) {
            if (TextUtils.equals(tabKey, mResTabKeys[i])) {
                position = i;
                break;
            }
        }
        if(position == -1){
            return null;
        }
        // Delegates to the base adapter's position-based lookup.
        return getPresenter(position);
    }

    @Override
    protected BasePresenter createPresenter(Context context, int pos) {
        // The items are the title strings, so the page type is found by comparing the title with
        // the resource texts the constructor resolved; a title that matches neither throws.
        String s = getItems().get(pos);
        BaseSegmentPresenter presenter;
        if (s.equals(ResourceUtil.getString(R.string.cutedit_video_tab))) {
            presenter = new VideoSegmentPresenter(context, mCallback);
            ((VideoSegmentPresenter) presenter).showSegments(mTemplateDetailBean.mSubVideoList);
        } else if (s.equals(ResourceUtil.getString(R.string.cutedit_text_tab))) {
            presenter = new TextSegmentPresenter(context, mCallback);
            ((TextSegmentPresenter) presenter).showSegments(mTemplateDetailBean.mSubTextList);
        } else {
            throw new RuntimeException("position invalid");
        }
        return presenter;
    }

    @Override
    protected String getTitle(String string) {
        return string;
    }
}
