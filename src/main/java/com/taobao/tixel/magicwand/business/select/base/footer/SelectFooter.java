/*
 * Presenter that exposes a FooterView and turns segment-list changes into the footer's label text.
 * It refreshes the buttons only when a count is shown.
 */
package com.taobao.tixel.magicwand.business.select.base.footer;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

public class SelectFooter extends BasePresenter2 {

    private FooterView bar;

    public SelectFooter(Context context, FooterListener listener) {
        super(context);
        bar = new FooterView(context, listener);
    }

    public void refresh() {
        bar.refresh();
    }

    public void showTemplateButton() {
        bar.showTemplateButton();
    }

    public void onSegmentsChanged(List<? extends Object> segments) {
        // 模板类型为 3 时只展示提示文案，不展示分镜数
        if (ProjectParams.getTemplate() == 3) {
            // A fixed tip replaces the count here. Because showMessage does not refresh, the
            // button states are not updated.
            bar.showMessage("小贴士：同一素材连续填入会自动合并分镜");
        } else {
            // A null list leaves both the label and the button states as they were, while an empty
            // list shows a count of 0.
            if (segments == null) {
                return;
            }
            bar.showSegmentCount(segments.size());
        }

    }

    @Override
    public View getView() {
        return bar;
    }
}
