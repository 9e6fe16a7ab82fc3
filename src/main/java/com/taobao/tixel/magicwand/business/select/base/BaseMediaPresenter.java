/*
 * Base presenter for a local media picker screen: it wires an album grid, a folder list and an
 * optional bottom area into one view, and keeps the ordered list of selected media. Selection
 * state lives both in mSelectMediaList and on each LocalMediaShowBean, as mSelectCount and a
 * 1-based mSelectNo. addMediaItem and removeItem keep the two in step and push each number change
 * to the album presenter. Subclasses supply the bottom presenter and may change the click mode;
 * preview screens report back through setPreviewMediaSelect.
 */
package com.taobao.tixel.magicwand.business.select.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.select.base.album.AlbumPresenter;
import com.taobao.tixel.magicwand.business.select.base.album.IAlbumViewCallback;
import com.taobao.tixel.magicwand.business.select.base.classify.FolderListener;
import com.taobao.tixel.magicwand.business.select.base.classify.FolderViewCallback;
import com.taobao.tixel.magicwand.business.select.base.classify.LocalVideoFolderPresenter;
import com.taobao.tixel.magicwand.business.select.base.model.LocalMediaDataService;
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.FolderBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.MediaBucketBean;
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;
import com.taobao.tixel.pifoundation.util.ResourceUtil;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseMediaPresenter extends BasePresenter implements BaseMediaView.CameraClickListener, IAlbumViewCallback,
    FolderViewCallback, FolderListener {

    protected LocalVideoFolderPresenter mLocalVideoFolderPresenter;

    protected AlbumPresenter mAlbumPresenter;

    protected LocalMediaDataService mDataService;

    protected SelectConfig mSelectConfig;

    protected BaseMediaView mView;

    protected BasePresenter mBottomPresenter;

    protected LocalMediaShowBean mPreviewBean;

    protected List<LocalMediaShowBean> mSelectMediaList = new ArrayList<>();

    public BaseMediaPresenter(Context context) {
        this(context, SelectConfig.buildDefaultConfig());
    }

    public BaseMediaPresenter(Context context, SelectConfig config) {
        super(context);
        mSelectConfig = config;
        // The view is built before init, and init calls the abstract createBottomPresenter.
        // Subclass overrides therefore run before the subclass constructor body and cannot rely on
        // its fields.
        mView = new BaseMediaView(context, this);
        init();
    }

    private void init() {
        mLocalVideoFolderPresenter = new LocalVideoFolderPresenter(mContext, this);
        mAlbumPresenter = new AlbumPresenter(mContext, this);
        mBottomPresenter = createBottomPresenter();
        mDataService = new LocalMediaDataService();
        // A null bottom presenter is allowed and leaves that slot empty.
        mView.setContent(mAlbumPresenter.getView(), mBottomPresenter == null ? null : mBottomPresenter.getView(),
            mLocalVideoFolderPresenter.getView());
        if (mSelectConfig != null && mSelectConfig.isShowCamera() == false) {
            mView.hideCameraButton();
        }
    }

    protected abstract BasePresenter createBottomPresenter();

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The data service is initialised here rather than at construction; the folder lists read
        // in onTitleOptionClick come from it.
        mDataService.init();
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean performBack(int requestCode) {

        // Back first collapses an open folder list and consumes the event; only otherwise does the
        // parent handle it.
        if (mLocalVideoFolderPresenter.hideFolderIfShown()) {
            return true;
        }

        return super.performBack(requestCode);
    }

    @Override
    public void onAlbumItemClick(LocalMediaShowBean mediaBean) {

        // 0: 多选，1: 追加选择，2: 替换已选
        if (getAlbumItemSelectMode() == 0) {
            // Mode 0 toggles: a selected bean is removed; otherwise it is added unless the list is
            // full. For example, with a maximum of 9 and 9 selected, a tenth click only shows a
            // toast.
            if (mediaBean.mSelectCount > 0) {
                removeItem(mediaBean);
            } else {

                if (mSelectMediaList.size() >= mSelectConfig.getMaxSelectCount()) {
                    ToastUtils.toastShow(mContext,
                        String.format(ResourceUtil.getString(R.string.max_select_tips), mSelectConfig.getMaxSelectCount()));
                    return;
                }
                addMediaItem(mediaBean);
            }
        } else if (getAlbumItemSelectMode() == 1) {
            // Mode 1 adds with no limit check, so the same bean can be added again and its count
            // rises above 1.
            addMediaItem(mediaBean);
        } else if (getAlbumItemSelectMode() == 2) {
            // Mode 2 replaces the selection: every current bean is removed through a copy of the
            // list, since removeItem changes mSelectMediaList, and the new bean then gets number
            // 1.
            List<LocalMediaShowBean> allList = new ArrayList<>();
            allList.addAll(mSelectMediaList);
            for (LocalMediaShowBean bean : allList) {
                removeItem(bean);
            }

            mSelectMediaList.clear();

            addMediaItem(mediaBean);
        }
    }

    @Override
    public void onAlbumItemPreviewClick(LocalMediaShowBean bean) {
        mPreviewBean = bean;
        if (bean.isVideo()) {
            // mContext must be an Activity here; mPreviewBean is kept so the preview's answer can
            // be applied later in setPreviewMediaSelect.
            NavigateHelper.toVideoPreview((Activity) mContext, bean.mSelectCount > 0 , (LocalVideoBean) bean.localMediaBean,
                3);
        } else {
            NavigateHelper.toImagePreview((Activity) mContext, (LocalImageBean) bean.localMediaBean, bean.mSelectCount > 0,
                3);
        }
    }

    @Override
    public List<Integer> getAlbumPageTitles() {
        return Arrays.asList(R.string.album_video, R.string.album_picture);
    }

    @Override
    public List<LocalMediaShowBean> getSelectMedias() {
        return mSelectMediaList;
    }

    @Override
    public int getAlbumItemSelectMode() {
        return 0;
    }

    @Override
    public void onFolderItemClick(FolderBean folder) {
        mAlbumPresenter.notifyRefreshData(folder);
    }

    @Override
    public void onTitleOptionClick(boolean expand) {
        if (expand) {
            int pos = mAlbumPresenter.getCurrentPos();
            List<FolderBean> list;
            // Page 0 shows video folders and page 1 image folders, matching the order of
            // getAlbumPageTitles; any other page throws, and collapsing does nothing here.
            if (pos == 0) {
                list = mDataService.getVideoFolderList();

                mLocalVideoFolderPresenter.setFolders(new ArrayList<MediaBucketBean>(list));
            } else if (pos == 1) {
                list = mDataService.getImageFolderList();
                mLocalVideoFolderPresenter.setFolders(new ArrayList<MediaBucketBean>(list));
            } else {
                throw new RuntimeException("pos invalid" + pos);
            }
        }
    }

    protected void removeItem(LocalMediaShowBean bean) {
        mSelectMediaList.remove(bean);
        // Removal renumbers the rest: with beans numbered 1, 2, 3, removing number 2 sets it to 0
        // and shifts 3 down to 2, so the numbers stay 1..n without gaps.
        int pos = bean.mSelectNo;
        bean.mSelectNo = 0;
        if (bean.mSelectCount > 0) {
            bean.mSelectCount--;
        }
        mAlbumPresenter.notifySelect(bean, bean.mSelectNo);

        int item;
        for (LocalMediaShowBean innerBean : mSelectMediaList) {
            if (innerBean.mSelectNo > pos) {
                item = innerBean.mSelectNo - 1;
                innerBean.mSelectNo = item;
                mAlbumPresenter.notifySelect(innerBean, innerBean.mSelectNo);
            }
        }
    }

    protected void addMediaItem(LocalMediaShowBean mediaBean) {

        // A negative count is reset before incrementing, so the bean ends with a count of at least
        // 1.
        if (mediaBean.mSelectCount < 0) {
            mediaBean.mSelectCount = 0;
        }

        mediaBean.mSelectCount++;
        mSelectMediaList.add(mediaBean);
        // The number is the list size after adding, so the third selection gets 3.
        mediaBean.mSelectNo = mSelectMediaList.size();

        mAlbumPresenter.notifySelect(mediaBean, mediaBean.mSelectNo);
    }

    /**
     * The folder list's events: the folders it shows are this screen's FolderBeans.
     */
    @Override
    public void onFolderSelected(MediaBucketBean bucketBean) {
        onFolderItemClick((FolderBean) bucketBean);
    }

    @Override
    public void onFolderToggled(boolean isShow) {
        onTitleOptionClick(isShow);
    }

    @Override
    public void onCameraClick() {

        //check permission
        PermissionHelper.requestStorage((Activity) mContext, new Runnable() {
            @Override
            public void run() {
                NavigateHelper.toFreeRecordActivity(mContext);
            }
        }, mContext.getString(R.string.generate_video_permission_fail));

    }

    public void setPreviewMediaSelect(BaseLocalMediaBean mediaBean, boolean select) {
        // Without a recorded preview bean there is nothing to match against, so the call is
        // ignored.
        if (mPreviewBean == null) {
            return;
        }
        // Matching is by file path, and the same file only changes selection when its state
        // differs, so repeated calls do not double-count.
        if (TextUtils.equals(mediaBean.mediaPath, mPreviewBean.getFilePath())) {
            if (select) {
                if (mPreviewBean.mSelectCount <= 0) {
                    addMediaItem(mPreviewBean);
                }
            } else {
                if (mPreviewBean.mSelectCount > 0) {
                    removeItem(mPreviewBean);
                }
            }
        } else {
            // A different file is wrapped in a new bean, placed at the front of the album and
            // selected, whatever the select flag says.
            LocalMediaShowBean newMediaBean = new LocalMediaShowBean();
            newMediaBean.localMediaBean = mediaBean;

            mAlbumPresenter.appendDataAtFront(newMediaBean);

            addMediaItem(newMediaBean);
        }
    }
}
