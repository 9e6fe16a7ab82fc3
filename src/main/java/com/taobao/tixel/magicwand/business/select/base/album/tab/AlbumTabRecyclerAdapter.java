/*
 * Feeds AlbumItemView cells from an IDataRetriever and passes item clicks to the
 * MediaSelectCallback. Binding a video whose rotation is still unknown starts a background
 * metadata read. Its result swaps width and height for 90 or 270 degrees and refreshes the ratio
 * icon if the cell still shows that bean, which the view tag records. updateSelectCount writes a
 * new count into the matching bean and redraws only that item.
 */
package com.taobao.tixel.magicwand.business.select.base.album.tab;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.media.android.MediaMetadataSupport;
import com.taobao.tixel.magicwand.business.select.base.MediaSelectCallback;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.feed.model.IDataRetriever;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.util.drawable.ScreenUtils;
import com.taobao.tixel.util.thread.ThreadUtils;

public class AlbumTabRecyclerAdapter extends RecyclerView.Adapter {

    private final IDataRetriever<LocalMediaShowBean> dataSource;
    private final MediaSelectCallback actionListener;

    public AlbumTabRecyclerAdapter(IDataRetriever<LocalMediaShowBean> dataSource, MediaSelectCallback actionListener) {
        this.dataSource = dataSource;
        this.actionListener = actionListener;
    }

    /**
     * 视频旋转角度未知时，异步读取
     */
    private void loadRotation(LocalMediaShowBean mediaBean, AlbumItemView holder) {
        if (!(mediaBean.localMediaBean instanceof LocalVideoBean)) {
            return;
        }
        // Rotation 0 or above is already known; only a negative value triggers a read.
        if (((LocalVideoBean) mediaBean.localMediaBean).rotation >= 0) {
            return;
        }
        ThreadUtils.runOnThread(0, () -> readRotation(mediaBean, holder));
    }

    /**
     * item点击
     */
    private void onItemClick(LocalMediaShowBean mediaBean, View v) {
		actionListener.onMediaSelected(mediaBean);
    }

    private static void readRotation(LocalMediaShowBean mediaBean, AlbumItemView holder) {
        try {

            String path = mediaBean.getFilePath();
            // Any failure, such as missing metadata or a non-numeric value, is swallowed, which
            // leaves rotation negative so a later bind tries again.
            int rotation = Integer.parseInt(MediaMetadataSupport.get(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            ThreadUtils.runOnThread(2, () -> applyRotation(mediaBean, rotation, holder));
        } catch (Exception ignored) {

        }
    }

    private static void applyRotation(LocalMediaShowBean mediaBean, int rotation, AlbumItemView holder) {

        ((LocalVideoBean) mediaBean.localMediaBean).rotation = rotation;

        final int width = mediaBean.localMediaBean.width;
        final int height = mediaBean.localMediaBean.height;

        // For 90 or 270 degrees the stored size is swapped, e.g. 1920x1080 with rotation 90
        // becomes 1080x1920; any other angle keeps it.
        mediaBean.localMediaBean.width = rotation == 90 || rotation == 270 ? height : width;
        mediaBean.localMediaBean.height = rotation == 90 || rotation == 270 ? width : height;

        // Cells are recycled, so the ratio is only updated when the view's tag is still this bean.
        if (holder.getTag() == mediaBean) {
            holder.updateRatio(mediaBean);
        }
    }

    public void bindViewHolder(@NonNull CommonViewHolder holder, int position) {
        final LocalMediaShowBean mediaBean = dataSource.getData(position);
        AlbumItemView albumItemView = (AlbumItemView) holder.itemView;
        albumItemView.bind(mediaBean);
        // The tag must be set here for applyRotation to recognise the cell later.
        albumItemView.setTag(mediaBean);
        albumItemView.setOnClickListener(view -> onItemClick(mediaBean, view));
        loadRotation(mediaBean, albumItemView);
    }

    /**
     * 选中item修改数量
     */
    public void updateSelectCount(String mediaPath, int selectCount) {
        for (int i = 0; i < dataSource.getTotalCount(); i++) {
            LocalMediaShowBean mediaBean = dataSource.getData(i);
            // TextUtils.equals treats two nulls as equal; only the first matching bean is changed
            // and redrawn.
            if (TextUtils.equals(mediaPath, mediaBean.localMediaBean.mediaPath)) {
                mediaBean.mSelectCount = selectCount;
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataSource.getTotalCount();
    }

    @NonNull
    public CommonViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        AlbumItemView albumItemView = new AlbumItemView(parent.getContext(), actionListener);
        // Three columns with four 12dp gaps: if the screen were 1080 px wide and dp12 were 36 px,
        // the height would be (1080 - 144) / 3 = 312.
        int itemHeight = (ScreenUtils.getScreenWidth() - (ThemeConstants.dp12 * 4)) / 3;
        albumItemView.setLayoutParams(new AbsListView.LayoutParams(-1, itemHeight));
        return new CommonViewHolder(albumItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CommonViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
