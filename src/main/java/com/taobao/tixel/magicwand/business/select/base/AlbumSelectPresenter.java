/*
 * Album selection tab that coordinates with a sibling tab through IMutexTabCallback, so that only
 * one tab holds selected media at a time. Clicking an unselected item while the other tab has a
 * selection first shows a confirm dialog. Confirming adds the item here and clears the other tab.
 * In single-choice mode no segment presenter is created, and each click continues straight to the
 * next step.
 */
package com.taobao.tixel.magicwand.business.select.base;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.business.select.base.classify.LocalVideoFolderView;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.segment.BaseSegmentPresenter;
import com.taobao.tixel.magicwand.business.select.base.segment.albumsegment.AlbumSegmentPresenter;
import com.taobao.tixel.magicwand.business.select.base.tab.IMutexTabCallback;
import com.taobao.tixel.magicwand.business.select.base.tab.IMutexTabItemCallback;

import java.util.ArrayList;
import java.util.List;

public class AlbumSelectPresenter extends BaseSelectPresenter implements IMutexTabItemCallback {

    protected IMutexTabCallback mCallback;

    public AlbumSelectPresenter(Context context, SelectConfig config) {
        super(context, config);
    }

    public void setMutexTabCallback(IMutexTabCallback callback) {
        mCallback = callback;
    }

    @Override
    protected BaseSegmentPresenter createSegmentPresenter() {

        if (isSupportMultiChoose()) {
            return new AlbumSegmentPresenter(mContext, this);
        } else {
            return null;
        }
    }

    @Override
    public void onAlbumItemClick(LocalMediaShowBean mediaBean) {
        if (mCallback != null && mSelectMediaList.contains(mediaBean) == false) {

            // Tabs identify themselves to the callback by this presenter's hashCode, so the same
            // instance must be used for both the query and the clear.
            boolean hasSelected = mCallback.hasMutexSelected(hashCode());
            if (hasSelected) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adding through addMediaItem here skips the base click logic, including
                        // its maximum-count toast.
                        addMediaItem(mediaBean);
                        mCallback.unSelectMutexSelected(AlbumSelectPresenter.this.hashCode());
                    }
                };
                mCallback.showConfirmDialog(listener);
                return;
            }
        }
        super.onAlbumItemClick(mediaBean);

        // In single-choice mode, every click that reaches this point immediately triggers the next
        // step.
        if (isSupportMultiChoose() == false) {
            onNextButtonClick();
        }
    }

    private boolean isSupportMultiChoose() {
        return mSelectConfig != null && mSelectConfig.isSupportMultiChoose();
    }

    @Override
    public boolean hasMutexSelected() {
        return mSelectMediaList.size() > 0;
    }

    @Override
    public void unSelectMutexSelected() {
        // Iterates over a copy because removeItem removes each bean from mSelectMediaList and
        // renumbers the rest while the loop runs.
        List<LocalMediaShowBean> allList = new ArrayList<>();
        allList.addAll(mSelectMediaList);
        for (LocalMediaShowBean bean : allList) {
            removeItem(bean);
        }

        mSelectMediaList.clear();
    }

    public List<LocalMediaShowBean> getSelectVideos() {
        // Returns the live field, so callers see later selection changes.
        return mSelectMediaList;
    }

    public void toggleFolder() {
        // Both branches also call onTitleOptionClick, so the folder list is refilled for the
        // current album page whenever it opens.
        LocalVideoFolderView folderView = (LocalVideoFolderView) mLocalVideoFolderPresenter.getView();
        if (folderView.isExpand()) {
            folderView.hideFolderView();
            onTitleOptionClick(false);
        } else {
            folderView.showFolderView();
            onTitleOptionClick(true);
        }
    }

    @Override
    public void onNextButtonClick() {
        if (mCallback != null) {
            // The import callback is notified before the base next-step logic runs.
            mCallback.onImportBtnClick(0);
        }

        super.onNextButtonClick();
    }
}
