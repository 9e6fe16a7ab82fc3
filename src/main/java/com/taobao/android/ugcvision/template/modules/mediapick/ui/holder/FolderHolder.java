/*
 * Binds one media folder (a MediaBucket) into a list cell. onCreateView inflates the folder layout
 * and keeps its thumbnail, name and count views; onBindView fills them from the bucket, loading
 * the thumbnail through the inherited mThumbnailLoader.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.mediapick.BaseCellView;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class FolderHolder extends BaseCellView<MediaBucket> {
    private TUrlImageView thumbnailView;
    private TextView folderNameView, folderCountView;

    @Override protected View getPickView() {
        return null;
    }

    @Override protected void onBindView(MediaBucket object, boolean isBottom) {
        // The view fields are assigned only in onCreateView, so binding relies on that call having
        // run first on this instance.
        mThumbnailLoader.load(object, thumbnailView);

        folderNameView.setText(object.displayName);
        // The count is shown as its decimal text, e.g. 42 becomes "42".
        folderCountView.setText(String.valueOf(object.count));
    }

    @Override protected View onCreateView(Activity activity) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View         holder       = layoutInflater.inflate(AppResources.LayoutResources.lay_template_mediapick_item_folder, null, false);

        thumbnailView = (TUrlImageView) holder.findViewById(AppResources.IdResources.iv_thumbnail);
        folderNameView = (TextView) holder.findViewById(AppResources.IdResources.tv_folder_name);
        folderCountView = (TextView) holder.findViewById(AppResources.IdResources.tv_folder_count);

        return holder;
    }
}
