/*
 * Contract the host supplies for interactive video events: opening URLs, opening and closing Weex
 * component layers either as a view layer or over the full screen, and adding to the cart with
 * tracking parameters.
 */
package com.taobao.avplayer.playercontrol.hiv;

import androidx.annotation.Nullable;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.component.weex.WeexComponentInstance;
import com.taobao.avplayer.interactivelifecycle.hiv.request.ContentDetailData;

import java.util.Map;

public interface IHivEventAdapter {
    String ALLOW_ESCAPE = "allow_escape";
    /**
     * The options map may be null, as the annotation marks.
     */
    public void openUrl(final String s, @Nullable final Map<String, Boolean> map);

    public void openWXViewLayer(WeexComponentInstance weexComponentInstance, Map<String, String> bizCtx);

    public void closeWXViewLayer(WeexComponentInstance weexComponentInstance);

    public void openViewOnFullScreenLayer(WeexComponentInstance weexComponentInstance, Map<String, String> bizCtx);

    public void closeFullScreenLayer(WeexComponentInstance weexComponentInstance);

    public void addCart(final DWContext dwContext, final Map<String, String> userTrackParams, final ContentDetailData contentDetailData);
}
