/*
 * Click handler for the back cover's replay button. It restarts the video, then commits a
 * fullCoverRepaly tracking event with params built from the content data.
 */
package com.taobao.avplayer.component.client;

import android.view.View;

import com.taobao.avplayer.interactivelifecycle.hiv.request.ContentDetailData;
import com.taobao.avplayer.playercontrol.hiv.HivTrackUtils;

import java.util.Map;

class ReplayClickListener implements View.OnClickListener {
    final DWNativeBackCoverComponent component;
    final ContentDetailData contentData;
    ReplayClickListener(DWNativeBackCoverComponent component, ContentDetailData contentDetailData){
        this.component = component;
        contentData = contentDetailData;
    }
    @Override
    public void onClick(View view) {
        // Without a context or a video object, the click does nothing and no event is recorded.
        if (component.dwContext == null || component.dwContext.getVideo() == null) {
            return;
        }
        component.dwContext.getVideo().startVideo();
        Map<String, String>_params = HivTrackUtils.buildParams(component.dwContext, contentData);
        HivTrackUtils.commitEvent(component.dwContext, "fullCoverRepaly", _params);
    }
}
