/*
 * Handles the interactive-video event hooks: adding an item to the cart through
 * AddCartProxyActivity, opening Weex pages as layers or full-screen overlays, closing them, and
 * navigating to URLs. Opening a layer only starts an asynchronous Weex render. A render listener
 * later stores the instance and its root view in weexLayers under the instance id, and the close
 * methods look them up there to detach the view and destroy the instance. addCart pauses a playing
 * video, arranges for it to resume, and may send a Taoke request.
 */
package com.taobao.avplayer.hivevent;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.android.nav.Nav;
import com.taobao.avplayer.AddCartProxyActivity;
import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.utils.AppHolder;
import com.taobao.avplayer.interactivelifecycle.hiv.request.ContentDetailData;
import com.taobao.avplayer.playercontrol.hiv.IHivEventAdapter;
import com.taobao.avplayer.component.weex.WeexComponentInstance;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

public class HivEventAdapter implements IHivEventAdapter {

    /**
     * Number of layer views created so far; both render listeners increment it in onViewCreated.
     */
    int weexLayerCount = 0;
    /**
     * Maps a Weex instance id to its layer entry. It stays null until the first layer view is
     * created, when a render listener creates it with capacity 8, which is why both close methods
     * check for null.
     */
    Map<String, WeexLayerEntry> weexLayers;

    /**
     * Builds the request parameters from the item id and content data and sends them through the
     * context, with a listener that only logs the outcome. No request is made when taokeInfo is
     * null.
     */
    public static void requestForTaoke(DWContext dwContext, String itemIdStr, ContentDetailData contentDetailData) {
        Map<String, String> requestParams;
        if(contentDetailData.taokeInfo == null){
            return;
        }
        requestParams = new HashMap<>();
        requestParams.put("itemId",itemIdStr);
        requestParams.put("accountId",contentDetailData.userId);
        requestParams.put("utdid", UTDevice.getUtdid(dwContext.getActivity()));
        requestParams.put("platform","phone");
        // A null feedId is sent as an empty contentId; the other values go in as they are, null
        // included, which HashMap accepts.
        requestParams.put("contentId",contentDetailData.feedId==null?"":contentDetailData.feedId);
        requestParams.put("sourceType",contentDetailData.taokeInfo.sourceType);
        requestParams.put("bizType",contentDetailData.taokeInfo.bizType);
        requestParams.put("sourceId",contentDetailData.taokeInfo.sourceId);
        dwContext.sendTaokeRequest(requestParams, new TaokeRequestListener());
    }

    /**
     * Only dwContext and its activity are null-checked; params and contentDetailData are
     * dereferenced, so callers must pass them non-null.
     */
    @Override
    public void addCart(DWContext dwContext, Map<String, String> params, ContentDetailData contentDetailData) {
        if (dwContext == null || dwContext.getActivity() == null) {
            return ;
        }
        Activity activity = dwContext.getActivity();
        String itemIdStr = params.get("itemId");
        Intent intent = new Intent(activity, AddCartProxyActivity.class);
        intent.putExtra("itemId", itemIdStr);
        intent.putExtra("bizName", "video");
        activity.startActivity(intent);
        
        // The resume receiver is registered only when the video reports state 1, the code
        // AbstractVideoPlayer records on play and start, so playback resumes only if it was
        // playing. This check and the pause check below both read the state before pauseVideo
        // runs.
        if (dwContext.getVideo()!=null && dwContext.getVideo().getVideoState() == 1) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(
                    new AddCartReceiver(this, dwContext),
                    new IntentFilter("com.taobao.avplayer.DWEventAdapter.addCart"));
        }
    
        activity.overridePendingTransition(0, 0);
        if (dwContext.getVideo()!=null && dwContext.getVideo().getVideoState() == 1) {
            dwContext.getVideo().pauseVideo();
        }

        // requestForTaoke repeats this taokeInfo check, so a direct call to it without taokeInfo
        // is also a no-op.
        if(contentDetailData.taokeInfo != null){
            requestForTaoke(dwContext, itemIdStr, contentDetailData);
        }

    }

    /**
     * Returns early for null params, an empty url or a null dwContext.context; dwContext itself
     * must be non-null.
     */
    @Override
    public void openWXViewLayer(final WeexComponentInstance dwContext, Map<String, String> params) {
        if (params == null) {
            return ;
        }
        String url = params.get("url");
        if (TextUtils.isEmpty(url)) {
            return ;
        }

        if (dwContext.context == null) {
            return ;
        }

        // The new instance renders the url asynchronously; WeexLayerRenderListener later records
        // it in weexLayers and shows its view through dwContext.context.
        WXSDKInstance weexIns = new WeexComponentInstance(dwContext.context);
        WeexLayerRenderListener weexRenderListener = new WeexLayerRenderListener(this, dwContext);
        weexIns.registerRenderListener(weexRenderListener);

        HashMap<String,Object> argMap = new HashMap<>();

        // Evaluates to the fixed page name ICT_POP_WX0 for every layer.
        String pageName = "ICT_POP_WX" + 0;
        String templateSource = url;
        weexIns.renderByUrl(pageName, templateSource,
                argMap, "", WXRenderStrategy.APPEND_ONCE);


    }

    /**
     * dwContext.getContext() must be an Activity, because the rendered view is attached to its
     * window's decor view and so covers the whole screen.
     */
    @Override
    public void openViewOnFullScreenLayer(final WeexComponentInstance dwContext, Map<String, String> params) {
        if (params == null) {
            return ;
        }
        String url = params.get("url");
        if (TextUtils.isEmpty(url)) {
            return ;
        }

        ViewGroup viewGroup = (ViewGroup)((Activity)dwContext.getContext()).getWindow().getDecorView();
        WXSDKInstance weexIns = new WeexComponentInstance(dwContext.context);
        ViewGroupRenderListener wxRenderListener = new ViewGroupRenderListener(this, viewGroup);
        weexIns.registerRenderListener(wxRenderListener);

        HashMap<String,Object> argMap = new HashMap<>();

        String pageName = "ICT_POP_WX" + 0;
        String templateSource = url;
        weexIns.renderByUrl(pageName, templateSource,
                argMap, "", WXRenderStrategy.APPEND_ONCE);
    }

    /**
     * The map is keyed by the id of the instance that rendered the layer, so the argument must be
     * that instance for the lookup to find an entry.
     */
    @Override
    public void closeWXViewLayer(final WeexComponentInstance dwContext) {
        if (dwContext == null) {
            return ;
        }
        String instanceId = dwContext.getInstanceId();
        if (weexLayers == null) {
            return;
        }
        WeexLayerEntry entry = weexLayers.get(instanceId);
        if(entry  != null) {
            try{
                // Nothing is removed or destroyed unless the view is still attached. Any Throwable
                // is caught and ignored, so a failure in destroy leaves the entry in the map with
                // its view already cleared.
                if (entry.view != null && entry.view.getParent() != null) {
                    ((ViewGroup) entry.view.getParent()).removeView(entry.view);
                    entry.view = null;

                    entry.instance.destroy();
                    weexLayers.remove(instanceId);
                }
            } catch(Throwable e) {
                e.toString();
            }
        }
    }

    @Override
    public void closeFullScreenLayer(final WeexComponentInstance dwContext) {
        if(dwContext == null){
            return;
        }
        String instanceId = dwContext.getInstanceId();
        if(weexLayers == null){
            return;
        }
        WeexLayerEntry entry = weexLayers.get(instanceId);
        if(entry != null) {
            try{
                if(entry.view != null && entry.view.getParent() != null) {
                    ((ViewGroup)entry.view.getParent()).removeView(entry.view);
                    entry.view = null;

                    entry.instance.destroy();
                    weexLayers.remove(instanceId);
                }
            } catch(Throwable e) {
                e.toString();
            }
        }
    }

    @Override
    public void openUrl(String url, @Nullable Map<String,Boolean> params) {
        if (TextUtils.isEmpty(url) || AppHolder.sApplication == null) {
            return ;
        }
        // With no params the url opens normally. With params it opens only when allow_escape maps
        // to true, and then with escaping allowed; for example, an empty map returns without
        // navigating.
        Nav nav = null;
        if (params == null) {
            nav = Nav.from(AppHolder.sApplication);
        } else if (!params.containsKey("allow_escape") || !params.get("allow_escape")){
            return ;
        }else{
            nav = Nav.from(AppHolder.sApplication).allowEscape();
        }
        nav.toUri(url.trim());
    }

    /**
     * An inner class, so the listeners create it through adapter.new; view is set to null once the
     * view has been removed.
     */
    class WeexLayerEntry{
        public WXSDKInstance instance;
        public View view;
    }

}
