/*
 * Abstract presenter for the media picker. It builds a BaseMediaView from three sub-panels (album
 * list, an optional extra panel from the subclass, folder list) plus a MediaBucketModel, and keeps
 * the selection state. selectedList holds picks in order, each bean's mSelectNo is its 1-based
 * position, and mSelectCount is its counter; select appends, deselect removes and renumbers later
 * items, and each change is pushed to the album panel. Folder toggling loads buckets for the
 * current album tab, the camera opens recording after a permission grant, and back closes the
 * folder list first. createExtraPanel runs inside the constructor, before any subclass field
 * initializers.
 */
package com.taobao.tixel.magicwand.business.select.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.album.AlbumContainer;
import com.taobao.tixel.magicwand.business.select.base.album.AlbumDataSource;
import com.taobao.tixel.magicwand.business.select.base.classify.FolderListener;
import com.taobao.tixel.magicwand.business.select.base.classify.LocalVideoFolderPresenter;
import com.taobao.tixel.magicwand.business.select.base.model.MediaBucketModel;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.MediaBucketBean;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.PermissionHelper;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 当前的设计，分为：基类处理运行时权限、标题栏及两个sub页面。一个sub页面用来展示视频列表；另一个sub页面负责处理特殊的显示及快捷操作。
 */
public abstract class BaseSelectPresenter extends BasePresenter2 implements BaseMediaView.CameraClickListener, AlbumDataSource, FolderListener {
    protected LocalMediaShowBean currentBean;
    /**
     * The list order defines numbering: the item at index i carries mSelectNo i + 1.
     */
    protected List<LocalMediaShowBean> selectedList = new ArrayList<>();
    /**
     * A null config is tolerated in init, where it leaves the camera button visible.
     */
    protected SelectConfig config;

    protected BasePresenter2 extraPanel;
    protected MediaBucketModel dataModel;
    protected AlbumContainer albumPanel;
    protected BaseMediaView mediaView;
    protected LocalVideoFolderPresenter folderPanel;

    public BaseSelectPresenter(Context context) {
        this(context, SelectConfig.buildDefaultConfig());
    }

    public BaseSelectPresenter(Context context, SelectConfig selectConfig) {
        super(context);
        this.config = selectConfig;
        // The view is created before init because init fills it with the panel views.
        this.mediaView = new BaseMediaView(context, this);
        init();
    }

    private void onCameraPermissionGranted() {
        Navigator.openShootHighRecordRequest(mContext);
    }

    private void init() {
        this.folderPanel = new LocalVideoFolderPresenter(mContext, this);
        this.albumPanel = new AlbumContainer(mContext, this);
        // Subclass hook called during construction; returning null leaves the screen without a
        // bottom panel.
        this.extraPanel = createExtraPanel();
        this.dataModel = new MediaBucketModel();
        // Order matters: the folder view is passed last, so BaseMediaView draws it above the album
        // list.
        mediaView.setContent(albumPanel.getView(), this.extraPanel == null ? null : extraPanel.getView(), folderPanel.getView());
        if (config != null && !config.isShowCamera()) {
            mediaView.hideCameraButton();
        }
    }

    /**
     * 选择模式：0 可取消、有数量上限；1 直接追加；2 清空已选后再选择
     */
    @Override
    public int getSelectedCount() {
        // Returning 0 selects the toggle-with-limit mode described above in selectItem.
        return 0;
    }

    /**
     * 获取tab名称列表
     */
    @Override
    public List<Integer> getTabTitles() {
        // Index 0 is video and 1 is pictures, matching the positions onFolderToggled maps to
        // buckets.
        return Arrays.asList(R.string.album_video, R.string.album_picture);
    }

    @Override
    public List<LocalMediaShowBean> getSelectedItems() {
        return selectedList;
    }

    /**
     * 是否多选
     */
    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public void selectItem(LocalMediaShowBean item) {
        if (getSelectedCount() == 0) {
            // In mode 0 a tapped item that is already selected is toggled off. A new item is
            // refused once the limit is reached. Example: with a maximum of 20 and 20 picked, a
            // 21st tap shows the toast, while a tap on one of the 20 deselects it.
            if (item.mSelectCount > 0) {
                deselect(item);
                return;
            } else if (selectedList.size() >= config.getMaxSelectCount()) {
                ToastUtils.toastShowOnce(mContext,
                        String.format(ResourceUtils.getString(R.string.max_select_tips), config.getMaxSelectCount()));
                return;
            }
        } else if (getSelectedCount() != 1) {
            // Any mode other than 0, 1 or 2 ignores the tap, and mode 1 falls through to a plain
            // append.
            if (getSelectedCount() != 2) {
                return;
            }
            // Iterates a copy because deselect removes from selectedList while the loop runs.
            for (LocalMediaShowBean data : new ArrayList<>(selectedList)) {
                deselect(data);
            }
            selectedList.clear();
        }
        // Appends the item and gives it the next number.
        select(item);
    }

    @Override
    public void onFolderSelected(MediaBucketBean bean) {
        // Passes the chosen folder to the album panel to show its contents.
        albumPanel.updateCurrentItem(bean);
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
    }

    /**
     * 生成图片，视频列表以外的页面
     */
    protected abstract BasePresenter2 createExtraPanel();

    @Override
    public boolean canSelectMore() {
        return false;
    }

    @Override
    public void deselectItem(LocalMediaShowBean bean) {
        // preview
        currentBean = bean;
        if (currentBean.isVideo()) {
            // Despite its name, this opens a preview and passes whether the bean is currently
            // selected. Request code 3 is the code SelectMediaActivity handles for preview
            // results.
            Navigator.openVideoPreview((Activity) mContext, currentBean.mSelectCount > 0,
                    (LocalVideoBean) currentBean.localMediaBean,
                    3);
        } else {
            Navigator.openImagePreview((Activity) mContext, (LocalImageBean) currentBean.localMediaBean,
                    currentBean.mSelectCount > 0, 3);
        }
    }

    @Override
    public long getDurationLimit() {
        return -1;
    }

    @Override
    public void onCameraClick() {
        // The callback runs only once the permission is granted, and then opens the recording
        // screen.
        PermissionHelper.requestCameraPermission((Activity) mContext, () -> {
            onCameraPermissionGranted();
        });
    }

    @Override
    public void clearSelection() {

    }

    protected void deselect(LocalMediaShowBean data) {
        // Example: with A(1), B(2), C(3) selected, deselecting B removes it and sets its number to
        // 0, and C drops from 3 to 2 while A stays 1.
        selectedList.remove(data);
        int position = data.mSelectNo;
        data.mSelectNo = 0;
        // The counter is decremented but never goes below 0.
        if (data.mSelectCount > 0) {
            data.mSelectCount--;
        }
        // Refreshes the removed item with number 0 so its badge clears.
        albumPanel.updateItemAt(data, data.mSelectNo);
        for (LocalMediaShowBean item : selectedList) {
            if (item.mSelectNo > position) {
                item.mSelectNo--;
                albumPanel.updateItemAt(item, item.mSelectNo);
            }
        }
    }

    protected void select(LocalMediaShowBean data) {
        // A negative counter is reset to 0, so the first selection always leaves it at 1.
        if (data.mSelectCount < 0) {
            data.mSelectCount = 0;
        }
        data.mSelectCount++;
        selectedList.add(data);
        // The number equals the list size after the append, giving the new item the last 1-based
        // position.
        data.mSelectNo = selectedList.size();
        albumPanel.updateItemAt(data, data.mSelectNo);
    }

    @Override
    public View getView() {
        return mediaView;
    }

    /**
     * 展示/隐藏文件夹
     *
     * @param isShow
     */
    @Override
    public void onFolderToggled(boolean isShow) {
        // Hiding needs no work here; only showing reloads the folder data.
        if (isShow) {
            final int pos = albumPanel.getCurrentPos();
            List<MediaBucketBean> data;
            // Tab 0 maps to video buckets and tab 1 to image buckets, as in getTabTitles; any
            // other position throws.
            if (0 == pos) {
                data = dataModel.getVideoBuckets();
            } else if (1 == pos) {
                data = dataModel.getImageBuckets();
            } else {
                throw new RuntimeException("pos invalid" + pos);
            }
            // 设置文件夹列表资源 刷新视图
            folderPanel.setFolders(data);
        }
    }

    @Override
    public boolean handleBack(int requestCode) {
        // An open folder list is closed first and consumes the back press.
        if (folderPanel.hideFolderIfShown()) {
            return true;
        }
        return super.handleBack(requestCode);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Bucket loading starts here, not in the constructor.
        dataModel.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
