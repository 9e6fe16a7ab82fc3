/*
 * Presenter that owns a SelectStatusLayout and returns it as its view. updateSelection sums the
 * item durations and counts items of media type 0. It then passes the list size, that sum and that
 * count to the layout, which builds the summary text.
 */
package com.taobao.tixel.pibusiness.select.base.selectstatus;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

public class SelectStatusView extends BasePresenter2 {

    private SelectStatusLayout statusBar;

    public SelectStatusView(Context context, SelectStatusCallback callback) {
        super(context);
        statusBar = new SelectStatusLayout(context, callback);
    }

    public void refreshNextButton() {
        statusBar.refreshNextButton();
    }

    public void showEditButton() {
        statusBar.showEditButton();
    }

    public void updateSelection(List<? extends SelectItem> selection) {
        // A null list leaves the bar unchanged. An empty list still updates it, with a count of 0
        // and no duration.
        if (selection == null) {
            return;
        }
        int totalDuration = 0;
        int imageCount = 0;
        for (SelectItem each : selection) {
            totalDuration += each.getDuration();
            if (each.getMediaType() == 0) {
                imageCount++;
            }
        }
        statusBar.updateCount(selection.size(), totalDuration, imageCount);
    }

    @Override
    public View getView() {
        return statusBar;
    }
}
