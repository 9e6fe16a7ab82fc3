/*
 * Click handler for the back cover's share button. It leaves non-portrait full screen, pauses
 * playback, and opens the share adapter with the content's title, cover image and video URL. It
 * then commits a fullCoverShare event.
 */
package com.taobao.avplayer.component.client;

import android.app.Activity;
import android.view.View;

import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.interactivelifecycle.hiv.request.ContentDetailData;
import com.taobao.avplayer.playercontrol.hiv.HivTrackUtils;

import java.util.Map;

class ShareClickListener implements View.OnClickListener {
    final DWNativeBackCoverComponent component;
    final ContentDetailData contentData;

    ShareClickListener(DWNativeBackCoverComponent component, ContentDetailData contentDetailData){
        this.component = component;
        contentData = contentDetailData;
    }
    @Override
    public void onClick(View view) {
        // A missing context or share adapter makes the click a no-op, with no pause and no event.
        if (component.dwContext == null || component.dwContext.mSharedapter == null) {
            return;
        }
        //非竖屏全屏时先返回，再分享
        if (component.dwContext.screenType() != DWVideoScreenType.PORTRAIT_FULL_SCREEN)
            component.dwContext.handleKeyBack();
        // Playback is paused before the share sheet opens, whichever screen type was active.
        component.dwContext.getVideo().pauseVideo();
        // The cast holds because mContext comes from dwContext.getActivity(). The description is
        // passed empty, and the last argument is a fixed tag string.
        component.dwContext.mSharedapter.shareVideoByType((Activity) component.mContext, contentData.videoTitle,
                "", contentData.videoCoverImgUrl, contentData.videoUrl, "2017zaowu-live");
        Map<String, String> _params = HivTrackUtils.buildParams(component.dwContext, contentData);
        HivTrackUtils.commitEvent(component.dwContext, "fullCoverShare", _params);
    }
}
