package com.taobao.tixel.pibusiness.entry.entrance;

import android.content.Context;
import android.os.Bundle;

import com.taobao.tixel.pibusiness.common.navigation.Navigator;

import java.util.Map;

/**
 * Opens the shop video player. Every link param is passed on as a string extra, so the player
 * page receives the same keys and values.
 */
public class EntranceVideoPlayer extends EntranceBase {

    @Override
    boolean execute(Context context, Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        Navigator.instance.openShopVideoSlide(context, bundle);
        return true;
    }
}
