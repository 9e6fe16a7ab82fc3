package com.taobao.tixel.magicwand.business.entry.entrance;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * The "back" route: finishes the page that opened the link. Any other context is ignored, and the
 * route still counts as handled.
 */
public class BackRoute extends EntranceRoute {

    @Override
    boolean route(Context context, Map<String, String> params) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        return true;
    }
}
