/*
 * Sums the durations of the selected items and passes the count and the total to a status bar
 * view. checkState only re-checks whether the finish button should be enabled.
 */
package com.taobao.tixel.magicwand.business.select.base.selectstatus;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.base.BasePresenter;

import java.util.List;

public class SelectStatusPresenter extends BasePresenter {

    private SelectStatusView mView;


    public SelectStatusPresenter(Context context, SelectStatusViewCallback callback) {
        super(context);
        mView = new SelectStatusView(context, callback);
    }

    @Override
    public View getView() {
        return mView;
    }


    public void updateSelectInfo(List<? extends IVideoSummary> infoList) {
        // A null list leaves the view unchanged. An empty list shows 0 items and a zero total.
        if (infoList == null) {
            return;
        }
        int size = infoList.size();
        // The total is held in an int because that is what the view's updateData takes.
        int time = 0;
        for (IVideoSummary info : infoList) {
            time += info.getDuration();
        }

        mView.updateData(size, time);
    }

    public void checkState() {
        mView.checkState();
    }
}
