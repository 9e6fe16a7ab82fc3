/*
 * Renders one image cell in the picker grid. onCreateView inflates the cell and keeps its
 * thumbnail and selected-mark views. onBindView loads the thumbnail and shows the mark only when
 * the GlobalData selection for the view's context already holds this image.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.mediapick.BaseCellView;
import com.taobao.android.mediapick.media.ImageMedia;
import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.GlobalData;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ImageItemHolder extends BaseCellView<ImageMedia> {
    private TUrlImageView thumbnailView;
    private TextView selectedMarkView;

    @Override public View getPickView() {
        return null;
    }

    @Override public void onBindView(ImageMedia object, boolean isBottom) {
        mThumbnailLoader.load(object, thumbnailView);
        // Selection is read from the shared GlobalData at every bind instead of being kept in the
        // cell. Binding again after the selection changes therefore updates the mark.
        boolean selected = GlobalData.getInstance(thumbnailView.getContext()).containsMedia(object);
        selectedMarkView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    @Override public View onCreateView(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View           view     = inflater.inflate(AppResources.LayoutResources.lay_template_mediapick_item_image, null, false);
        thumbnailView = view.findViewById(AppResources.IdResources.iv_thumbnail);
        selectedMarkView = view.findViewById(AppResources.IdResources.tv_selected_mark);
        return view;
    }
}
