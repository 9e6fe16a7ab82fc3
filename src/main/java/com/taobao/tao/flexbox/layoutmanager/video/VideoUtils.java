/*
 * Static helpers that bind a list item's cover or card view and pick the playback implementation
 * for a video type, where type 2 means card and any other value an interactive playback.
 */
package com.taobao.tao.flexbox.layoutmanager.video;

import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.video.model.VideoParams;
import com.taobao.tao.flexbox.layoutmanager.video.playback.CardPlayback;
import com.taobao.tao.flexbox.layoutmanager.video.playback.InteractPlayback;
import com.taobao.tao.flexbox.layoutmanager.video.playback.Playback;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class VideoUtils {

    /**
     * Only a TUrlImageView is bound: its layout width becomes width, its height autoWidth, and it
     * loads params.cover; a null or other view is left alone.
     */
    public static void bindCover(View view, int videoType, int width, int autoWidth, VideoParams params) {
        if (view == null) return;

        if (view instanceof TUrlImageView) {
            TUrlImageView image = (TUrlImageView) view;

            if (image != null) {
                image.getLayoutParams().width = width;
                image.getLayoutParams().height = autoWidth;
            }
            image.setImageUrl(params.cover);
        }
    }

    public static void setupView(View coverView, int videoType, int width, int autoWidth, VideoParams params, VideoCallback callback) {
        // type 2 is the card playback, see getPlayback
        if (videoType != 2) {
            bindCover(coverView, videoType, width, autoWidth, params);
        }else {
            CardPlayback.bindCard(coverView, videoType, width, autoWidth, params,callback);
        }
    }

    public static void onViewVisible(boolean visible,View cover,int autoWidth){


    }


    /**
     * 2 yields CardPlayback; 1, 0 and every other value yield InteractPlayback.
     */
    public static Playback getPlayback(int videoType){
        switch (videoType){
            case 2:
                return CardPlayback.playback();
            case 1:
                return InteractPlayback.playback();
            default:
                return InteractPlayback.playback();
        }
    }


}
