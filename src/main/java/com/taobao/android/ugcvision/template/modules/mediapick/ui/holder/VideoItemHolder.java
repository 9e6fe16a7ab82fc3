/*
 * Renders one video cell in the picker grid with its thumbnail, an mm:ss duration, a selected mark
 * and a disable overlay. Beyond the media object itself, all state comes from the GlobalData
 * instance for the cell's context. Its selection decides the mark, and its pickIndex and clips
 * decide whether the video is long enough for the clip slot now being filled.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.mediapick.BaseCellView;
import com.taobao.android.mediapick.media.VideoMedia;
import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.GlobalData;
import com.taobao.android.ugcvision.template.util.TextTimeUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class VideoItemHolder extends BaseCellView<VideoMedia> {
    private TUrlImageView thumbnailView;
    private TextView      durationView, selectedMarkView;
    private ImageView     disableView;

    @Override public View getPickView() {
        return null;
    }

    @Override public void onBindView(VideoMedia object, boolean isBottom) {
        mThumbnailLoader.load(object, thumbnailView);
        boolean selected = GlobalData.getInstance(thumbnailView.getContext()).containsMedia(object);
        selectedMarkView.setVisibility(selected ? View.VISIBLE : View.GONE);

        String duration = TextTimeUtils.formatMmSs(object.duration);
        durationView.setText(duration);

        // A pickIndex of -1 means no clip slot is chosen, so no video gets the overlay. Any other
        // value is used as an index into clips.
        int index = GlobalData.getInstance(thumbnailView.getContext()).pickIndex;
        if (index == -1) {
            disableView.setVisibility(View.GONE);
        } else {
            GlobalData.Clip clip = GlobalData.getInstance(thumbnailView.getContext()).clips.get(index);
            // A video shorter than the chosen clip gets the overlay; an equal or longer one does
            // not. E.g. with clip.duration 5000, a video of 3000 shows the overlay and a video of
            // 5000 hides it.
            disableView.setVisibility(object.duration >= clip.duration ? View.GONE : View.VISIBLE);
        }
    }

    @Override public View onCreateView(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View           view     = inflater.inflate(AppResources.LayoutResources.lay_template_mediapick_item_video, null, false);
        thumbnailView = view.findViewById(AppResources.IdResources.iv_thumbnail);
        durationView = view.findViewById(AppResources.IdResources.tv_video_duration);
        selectedMarkView = view.findViewById(AppResources.IdResources.tv_selected_mark);
        disableView = view.findViewById(AppResources.IdResources.iv_disable);
        return view;
    }
}
