/*
 * Carries out a home-screen card's action, chosen by the runtime type of ActionItem.object. A tid
 * opens a template detail page with a display ratio, a category id goes to the caller's
 * ProgressListener, a non-empty URL is opened through UrlNavigator, and a video URL opens a remote
 * video preview. Every call except one with an empty URL, which returns early, then sends the
 * operating and card ids as an "operating" tracking event. The nested ActionConfig classes are the
 * payload shapes that object may hold.
 */
package com.taobao.tixel.magicwand.common.network.home.pojo;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.taobao.tixel.magicwand.business.main.MainTemplateRatioHelper;
import com.taobao.tixel.magicwand.business.main.callbacks.ProgressListener;
import com.taobao.tixel.magicwand.business.main.home.TemplateTypeAdapter;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.navigation.UrlNavigator;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import java.util.HashMap;

public class HomeConfigAction {
    /**
     * Overload without a module, so tid actions always fall back to the ratio saved for the
     * template type. The index passed on is the ratio (0 = 9:16, 1 = 3:4).
     */
    public static void handleAction(Context context, int operatingId, int cardId, HomeConfigResponseData.ActionItem actionItem, ProgressListener categoryListener) {
        handleAction(context, operatingId, cardId, actionItem, categoryListener, null);
    }

    /**
     * For a tid action, the ratio comes first from the module's more link. If that link targets a
     * category, getRatioByGroupId maps its group id.
     */
    public static void handleAction(Context context, int operatingId, int cardId, HomeConfigResponseData.ActionItem actionItem, ProgressListener categoryListener, HomeConfigResponseData.HomeModule homeModule) {
        int index;
        if (actionItem.object instanceof ActionConfigForTid) {
            ActionConfigForTid actionConfigForTid = (ActionConfigForTid) actionItem.object;
            int templateType = TemplateTypeAdapter.getTemplateType(actionConfigForTid.type);
            // homeModule, more or action may be null. The resulting exception is caught and
            // treated as no ratio.
            try {
                if (homeModule.more.action.object instanceof ActionConfigForCatId) {
                    index = MainTemplateRatioHelper.getRatioByGroupId((int) ((ActionConfigForCatId) homeModule.more.action.object).templateGroupId);
                } else {
                    index = -1;
                }
            } catch (Exception e) {
                index = -1;
            }
            // -1 means the module's more link gave no known group, so the ratio is the one saved for
            // the template type.
            if (index == -1) {
                index = MainTemplateRatioHelper.getRatio(templateType);
            }
            Navigator.openTemplateDetail(context, templateType, index, actionConfigForTid.tid);
        } else if (actionItem.object instanceof ActionConfigForCatId) {
            ActionConfigForCatId actionConfigForCatId = (ActionConfigForCatId) actionItem.object;
            // With no listener, a category action only sends the tracking event.
            if (categoryListener != null) {
                categoryListener.onProgress(actionConfigForCatId.templateGroupId, actionConfigForCatId.catId);
            }
        } else if (actionItem.object instanceof ActionConfigForUrl) {
            ActionConfigForUrl actionConfigForUrl = (ActionConfigForUrl) actionItem.object;
            if (TextUtils.isEmpty(actionConfigForUrl.url)) {
                // An empty URL ends the call here, so no tracking event is sent for it.
                return;
            }
            UrlNavigator.instance.openUrl(context, actionConfigForUrl.url);
        } else if (actionItem.object instanceof ActionConfigForVideo) {
            Navigator.openRemoteVideoPreview(context, ((ActionConfigForVideo) actionItem.object).url);
        }
        // Also reached when object matches none of the four types, so such actions are tracked
        // without navigating.
        trackOperating(operatingId, cardId);
    }

    @Keep
    public static class ActionConfigForVideo {
        public String url;
    }

    @Keep
    public static class ActionConfigForTid {
        public int tid;
        public int type;
    }

    @Keep
    public static class ActionConfigForCatId {
        public long catId;
        public long templateGroupId;
    }

    @Keep
    public static class ActionConfigForUrl {
        public String url;
    }

    /**
     * Both ids are sent as strings under "operating_id" and "card_id", e.g. 3 and 12 become "3"
     * and "12".
     */
    private static void trackOperating(int operatingId, int cardId) {
        HashMap hashMap = new HashMap();
        hashMap.put("operating_id", String.valueOf(operatingId));
        hashMap.put("card_id", String.valueOf(cardId));
        TrackUtils.sendHomeCustom("operating", hashMap);
    }
}
