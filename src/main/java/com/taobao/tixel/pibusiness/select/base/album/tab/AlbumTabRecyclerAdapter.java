/*
 * Backs the album grid: each position from the FeedDataSource is shown in an AlbumItemView, and a
 * tap is forwarded to the SelectListener. A video whose rotation is still negative has its
 * rotation read from file metadata in a task posted through ThreadManager. The result is applied
 * in a second posted task, which stores it, swaps width and height for 90 or 270, and refreshes
 * the ratio icon only if the cell still shows that bean. updateSelectCount lets callers change one
 * item's added count by path.
 */
package com.taobao.tixel.pibusiness.select.base.album.tab;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.media.android.MediaMetadataSupport;
import com.taobao.tixel.pibusiness.common.feed.loader.FeedDataSource;
import com.taobao.tixel.pibusiness.select.base.SelectListener;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;
import com.taobao.tixel.pifoundation.util.style.ScreenUtil;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.CommonViewHolder;

public class AlbumTabRecyclerAdapter extends RecyclerView.Adapter {

    private final FeedDataSource<LocalMediaShowBean> feedList;
    private final SelectListener selectController;

    public AlbumTabRecyclerAdapter(FeedDataSource<LocalMediaShowBean> list, SelectListener selectController){
        this.feedList = list;
        this.selectController = selectController;
    }

    /**
     * The position captured at bind time is forwarded along with the bean.
     */
    private void onItemClick(int position, LocalMediaShowBean localMediaBean, View view) {
        selectController.onItemSelected(position, localMediaBean);
    }

    /**
     * Changes the shared bean, so the stored rotation and dimensions persist for later binds. A
     * rotation of 90 or 270 turns, for example, 1920x1080 into 1080x1920.
     */
    private static void applyRotation(LocalMediaShowBean localMediaBean, int rotation, AlbumItemView itemView){
        ((LocalVideoBean)localMediaBean.localMediaBean).rotation = rotation;
        // width and height swap only for portrait/landscape rotations
        if (rotation == 90 || rotation == 270) {
            int tmp = localMediaBean.localMediaBean.width;
            localMediaBean.localMediaBean.width = localMediaBean.localMediaBean.height;
            localMediaBean.localMediaBean.height = tmp;
        }
        // A recycled cell may show another item by now; the identity check against the tag set in
        // bindItem skips the refresh then.
        if (itemView.getTag() == localMediaBean) {
            itemView.updateRatio(localMediaBean);
        }
    }

    private void loadRotation(LocalMediaShowBean localMediaBean, AlbumItemView itemView){
        // Only videos whose rotation is still negative (unknown) are read, so each item is read
        // until it succeeds once.
        if (!(localMediaBean.localMediaBean instanceof LocalVideoBean) || ((LocalVideoBean) localMediaBean.localMediaBean).rotation >= 0){
            return;
        }

        ThreadManager.postOnce(0, () -> readRotation(localMediaBean, itemView));
    }

    private static void readRotation(LocalMediaShowBean localMediaBean, AlbumItemView itemView) {
        // Any failure, including a missing key that makes parseInt throw, is ignored; the rotation
        // stays negative and the next bind retries.
        try{
            String rotationStr = MediaMetadataSupport.get(localMediaBean.getFilePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int rotation = Integer.parseInt(rotationStr);
            ThreadManager.postOnce(2, ()->{
                applyRotation(localMediaBean, rotation, itemView);
            });
        }catch (Exception e){

        }
    }

    public void bindItem(@NonNull CommonViewHolder holder, int position) {
        LocalMediaShowBean localMediaBean = feedList.getItem(position);
        AlbumItemView itemView = (AlbumItemView) holder.itemView;
        itemView.bind(localMediaBean);
        // The tag is what applyRotation checks to confirm the cell still holds this bean.
        itemView.setTag(localMediaBean);
        itemView.setOnClickListener((view)->{
            onItemClick(position, localMediaBean, view);
        });

        loadRotation(localMediaBean, itemView);
    }

    /**
     * Scans every item and updates only the first one whose mediaPath matches, then redraws that
     * position; if nothing matches, nothing changes.
     */
    public void updateSelectCount(String path, int selectCount){
        for (int i=0;i <feedList.getTotalCount();i ++){
            LocalMediaShowBean mediaBean = feedList.getItem(i);
            if (TextUtils.equals(path, mediaBean.localMediaBean.mediaPath)){
                mediaBean.mSelectCount = selectCount;
                this.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return feedList.getTotalCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((CommonViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @NonNull
    public CommonViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
        AlbumItemView itemView = new AlbumItemView(parent.getContext(), selectController);
        // Three cells per row with four 12dp gaps removed from the screen width; for example, at
        // 1080 px with dp12 as 36 px, (1080 - 144) / 3 = 312 px high.
        int size = (ScreenUtil.getScreenWidth() - UiStyles.dp12*4)/3;
        itemView.setLayoutParams(new AbsListView.LayoutParams(-1, size));
        return new CommonViewHolder(itemView);
    }
}
