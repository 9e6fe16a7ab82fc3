package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;
import android.os.Bundle;

import com.taobao.tixel.pibusiness.common.navigation.Navigator;

import java.util.Map;

/**
 * The "video_player" route: opens the video slide page with every link parameter as a string
 * extra of the same name.
 */
public class VideoPlayerRoute extends EntranceRoute {

    @Override
    boolean route(Context context, Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        Navigator.instance.openShopVideoSlide(context, bundle);
        return true;
    }
}
