/*
 * Weex module that exposes player and host-app actions to Weex scripts. Each annotated method
 * casts mWXSDKInstance to WeexComponentInstance, so the module only works on such instances. It
 * then reaches the DWContext for host callbacks, adapters or the video. Replies go back through
 * WXBridgeManager.callback as a JSON string of a string map. Many host callbacks are optional:
 * when the getter returns null, the call is dropped silently. A shared LRU map limits selected
 * methods to one accepted call per 500 ms each.
 */
package com.taobao.avplayer.component.weex.module;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.avplayer.DWAdapterRegistry;
import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.IctTmpCallback;
import com.taobao.avplayer.IctWXCmpUtilsCallback;
import com.taobao.avplayer.SdkInfo;
import com.taobao.avplayer.component.weex.WeexComponentInstance;
import com.taobao.avplayer.core.IDWObject;
import com.taobao.avplayer.playercontrol.hiv.IHivEventAdapter;
import com.taobao.avplayer.utils.DisplayUtils;
import com.taobao.taobaoavsdk.util.LogUtils;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * DW 相关的 weex 模块方法，方法上添加 WXModuleAnno 注解。
 * 互动组件方法：pauseVideo 暂停播放视频，playVideo 恢复播放视频，visible 设置可视，invisibale 设置不可视
 */
public class DWInstanceModule extends WXModule implements IDWObject {

  /**
   * Keyed by method name, holding the time in milliseconds of its last accepted call. Six names
   * use it, well under the capacity of 16.
   */
  LruCache<String, Long> lastCallWXTime = new LruCache<>(16); //控制所有外漏方法的最少调用间隔为 500ms。

  /**
   * Reads the system property qemu.hw.mainkeys through reflection on the hidden
   * SystemProperties.get. It returns null below KitKat or on any failure, and hasNavBar then keeps
   * the framework value.
   */
  private static String getNavBarOverride() {
    String sNavBarOverride = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      try {
        Class c = Class.forName("android.os.SystemProperties");
        Method m = c.getDeclaredMethod("get", String.class);
        m.setAccessible(true);
        sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
      } catch (Throwable e) {

      }
    }
    return sNavBarOverride;
  }

  /**
   * @param interf 该接口名称
   * @return 返回false 说明该接口可以处理，返回true，说明接口被调用的频率太高，被忽略掉了。
   */
  private boolean ignoreCallOrNot(String interf) {
    // A call is ignored when it comes 500 ms or less after the last accepted one, and ignored
    // calls do not update the stored time. For example, accepted at t=1000, a call at 1400 or 1500
    // is ignored, and one at 1501 is accepted and stored.
    long nowtime = System.currentTimeMillis();

    Long lastTime = lastCallWXTime.get(interf);
    if (lastTime != null && nowtime - lastTime <= 500) {
      return true;
    }

    lastCallWXTime.put(interf, nowtime);
    return false;
  }

  @WXModuleAnno
  public void addCart(Map<String, String> data) {
    // The event adapter is a global registry field, not per context. Null data or no adapter means
    // nothing happens.
    if (data != null && DWAdapterRegistry.eventAdapter != null) {
      DWAdapterRegistry.eventAdapter.addCart(mWXSDKInstance, data);
    }
  }

  /**
   * 加关注
   */
  @WXModuleAnno
  public void addFollow(String callback) {
    if (ignoreCallOrNot("addFollow")) {
      return;
    }

    final Map<String, String> result = new HashMap<>();
    // When the host supplies an IctTmpCallback, it handles the follow with the instance id and the
    // JS callback id. Otherwise a FollowEvent is posted through the context.
    IctTmpCallback callback1 = ((WeexComponentInstance) mWXSDKInstance).context.getIctTmpCallback();
    if (callback1 != null) {
      callback1.addFollow(mWXSDKInstance.getInstanceId(), callback);
    } else {
      ((WeexComponentInstance) mWXSDKInstance)
          .postDefaultEvent(new FollowResultCallback(this, result, callback));
    }
  }

  /**
   * 用户关闭视频
   */
  @WXModuleAnno
  public void closeAction() {
    WeexComponentInstance wxComponent = (WeexComponentInstance) this.mWXSDKInstance;
    wxComponent.close();
  }

  /**
   * 交给上层管理全屏布层关闭
   */
  @WXModuleAnno
  public void closeFullScreenLayer() {
    IHivEventAdapter iHivEventAdapter = ((WeexComponentInstance) mWXSDKInstance).context.getHivEventAdapter();
    if (iHivEventAdapter == null) {
      return;
    }

    iHivEventAdapter.closeFullScreenLayer(((WeexComponentInstance) mWXSDKInstance));
  }

  /**
   * 关闭全屏的Weex布层
   */
  @WXModuleAnno
  public void closeWeexViewLayer() {
    IHivEventAdapter iHivEventAdapter = ((WeexComponentInstance) mWXSDKInstance).context.getHivEventAdapter();
    if (iHivEventAdapter == null) {
      return;
    }

    iHivEventAdapter.closeWXViewLayer(((WeexComponentInstance) mWXSDKInstance));
  }

  @WXModuleAnno
  public void getBizData(String callback){
    IctTmpCallback callback1 = ((WeexComponentInstance) mWXSDKInstance).context
        .getIctTmpCallback();

    // A reply is sent only when both the host callback and a callback id exist. Otherwise the
    // script gets no answer.
    if (callback1 != null && callback != null) {
      Map<String, String> maps = new HashMap<String, String>();
      WXBridgeManager.getInstance()
          .callback(mWXSDKInstance.getInstanceId(), callback,
              callback1.getBizData());
    }
  }

  /**
   * callback 总是返回一个 HashMap #str -> #str
   */
  @WXModuleAnno
  public void getConfig(String callback){
    // The reply holds sdkVersion, width and height, plus goodsListShown and
    // goodsListFullScreenShown from getGoodsListState, all as strings.
    Map<String, String> configs = new HashMap<>();

    //sdk version
    configs.put("sdkVersion", SdkInfo.VERSION);

    //screen size
    configs.put("width", Integer.toString(DisplayUtils.getDisplayWidth()));
    configs.put("height", Integer.toString(DisplayUtils.getDisplayHeight()));

    //goods list display state
    for (Map.Entry<String, String> state : ((WeexComponentInstance) mWXSDKInstance).getGoodsListState().entrySet()) {
      configs.put(state.getKey(), state.getValue());
    }

    WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback,
        JSON.toJSONString(configs));
  }

  /**
   * 获取导航条高度
   * @param callback 返回应用数据
   */
  @WXModuleAnno
  public void getNavigationBarHeight(String callback){
    Map<String, String> configs = new HashMap<>();
    // Uses the activity's base context to read framework resources.
    Context context = ((WeexComponentInstance) mWXSDKInstance).context.getActivity().getBaseContext();
    // Stays 0 when there is no navigation bar or the framework dimen is not found. The reply is
    // then {"result":"0"}.
    int height = 0;
    if (hasNavBar(context)) {
      Resources resources = context.getResources();
      int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
      if (resourceId > 0) {
        height = resources.getDimensionPixelSize(resourceId);
      }
    }
    configs.put("result", String.valueOf(height));

    WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback,
        JSON.toJSONString(configs));
  }

  /**
   * 向应用请求 UT 参数
   * 返回也是一个 Hash Map
   */
  @WXModuleAnno
  public void getUTParams(String cb) {
    Map<String, String> utParams =
        ((WeexComponentInstance) mWXSDKInstance).getUTParams();

    WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), cb,
                                           JSON.toJSONString(utParams));
  }

  /**
   * Returns false below API 14. When the framework bool config_showNavigationBar exists, its value
   * is used, but an override of "1" forces false and "0" forces true. Without that resource, a bar
   * is assumed when the device has no permanent menu key.
   */
  public boolean hasNavBar (Context context) {
    if (Build.VERSION.SDK_INT < 14) {
      return false;
    }
    Resources res = context.getResources();
    int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
    if (resourceId != 0) {
      boolean hasNav = res.getBoolean(resourceId);
      // check override flag
      String sNavBarOverride = getNavBarOverride();
      if ("1".equals(sNavBarOverride)) {
        hasNav = false;
      } else if ("0".equals(sNavBarOverride)) {
        hasNav = true;
      }
      return hasNav;
    } else { // fallback
      return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }
  }

  /**
   * 设置不可视
   */
  @WXModuleAnno
  public void invisibale() {
    WeexComponentInstance wxComponent = (WeexComponentInstance) this.mWXSDKInstance;
    wxComponent.hideComponent();
  }

  @WXModuleAnno
  public void likeVideo(boolean like, String cb) {
    // Posts a GoodsListEvent when like is true and a GoodsListCloseEvent when false.
    // EventResultCallback writes success or failure into map and sends it to cb.
    Map<String, String> map = new HashMap<>();
    ((WeexComponentInstance) mWXSDKInstance).postEventWithState(like, new EventResultCallback(this, map, cb));
  }

  /**
   * 组件消失时通知应用（宝箱）
   */
  @WXModuleAnno
  public void onWXCmpDismiss(String str) {
    // str must be non-null. Only "timeBox" notifies the host, and the log line is written for
    // every value.
    if (str.equals("timeBox")) {
      IctWXCmpUtilsCallback cb = ((WeexComponentInstance) mWXSDKInstance).context.getWXCmpUtilsCallback();
      if( cb != null ){
        cb.onTreasureDismiss();
      }
    }
    Log.e("detailweex", "onWXCmpDismiss");
  }

  /**
   * 通知应用打开 back cover
   */
  @WXModuleAnno
  public void openBackCover(int status) {
    IctTmpCallback callback = ((WeexComponentInstance) mWXSDKInstance).context.getIctTmpCallback();
    if (callback != null) {
      callback.openBackCover(status);
    }
  }

  /**
   * 打开链接
   *
   * @param params 链接地址
   */
  @WXModuleAnno
  public void openUrlAction(String params) {
    // Empty or null params are skipped. The context's event adapter is used without a null check.
    if (!TextUtils.isEmpty(params)) {
      ((WeexComponentInstance) mWXSDKInstance).context.getDWEventAdapter().openUrl(params);
    }
  }

  /**
   * 通知应用打开视频
   */
  @WXModuleAnno
  public void openVideo(int currentPosition, int videoItemInfo) {
    IctTmpCallback callback = ((WeexComponentInstance) mWXSDKInstance).context.getIctTmpCallback();
    if (callback != null) {
      callback.openVideo(currentPosition, videoItemInfo);
    }
  }

  /**
   * 在全屏布层上，打开指定Url的view
   */
  @WXModuleAnno
  public void openViewOnFullScreenLayer(Map<String, String> param) {
    if (ignoreCallOrNot("openViewOnFullScreenLayer")) {
      return;
    }

    IHivEventAdapter iHivEventAdapter = ((WeexComponentInstance) mWXSDKInstance).context.getHivEventAdapter();
    if (iHivEventAdapter == null) {
      return;
    }

    iHivEventAdapter.openViewOnFullScreenLayer(((WeexComponentInstance) mWXSDKInstance), param);
  }

  /**
   * 打开全屏纯Webview页面
   */
  @WXModuleAnno
  public void openWebViewLayer(String url) {
    // Only null is rejected; an empty url is still passed on.
    if (url == null) {
      return;
    }
    ((WeexComponentInstance) mWXSDKInstance).context.getDWEventAdapter()
          .openWebViewLayer(mWXSDKInstance, url);
  }

  /**
   * 打开融合Weex的页面
   */
  @WXModuleAnno
  public void openWeexViewLayer(Map<String, String> param) {
    if (ignoreCallOrNot("openWeexViewLayer")) {
      return;
    }

    IHivEventAdapter iHivEventAdapter = ((WeexComponentInstance) mWXSDKInstance).context.getHivEventAdapter();
    if (iHivEventAdapter == null) {
      return;
    }

      iHivEventAdapter.openWXViewLayer(((WeexComponentInstance) mWXSDKInstance), param);
  }

  /**
   * 告诉播放器暂停播
   */
  @WXModuleAnno
  public void pauseVideo() {
    // Logged before the throttle check, so ignored calls still leave a log line.
    Log.d("IctLog", "pauseVideo");
    if (ignoreCallOrNot("pauseVideo")) {
      return;
    }

    DWContext dwContext = ((WeexComponentInstance) mWXSDKInstance).context;
    if (dwContext != null && dwContext.getVideo() != null) {
      dwContext.getVideo().pauseVideo();
    }
  }

  /**
   * 告诉播放器恢复播放
   */
  @WXModuleAnno
  public void playVideo() {
    Log.d("IctLog", "playVideo");
    if (ignoreCallOrNot("playVideo")) {
      return;
    }

    DWContext dwContext = ((WeexComponentInstance) mWXSDKInstance).context;
    if (dwContext != null && dwContext.getVideo() != null) {
      dwContext.getVideo().playVideo();
    }
  }

  /**
   * 发送弹幕
   */
  @WXModuleAnno
  public void sendDanma(String msg) {
    // The message travels inside DanmaResultCallback, while the posted DanmaEvent itself carries
    // no data.
    Map<String, String> map = new HashMap<>();
    ((WeexComponentInstance) mWXSDKInstance).postEvent(new DanmaResultCallback(this, map, msg));
  }

  /**
   * 设置视频 是否可点击  "true|false"
   */
  @WXModuleAnno
  public void setVideoClickable(String setShareResult) {
    IctTmpCallback callback = ((WeexComponentInstance) mWXSDKInstance).context.getIctTmpCallback();
    if (callback != null) {
      // Only the exact string "true" makes the video clickable; null or any other text passes
      // false.
      callback.setVideoClickable("true".equals(setShareResult));
    }
  }

  /**
   * 告诉应用进行分享
   */
  @WXModuleAnno
  public void share(int shareType, int index, int isDisplayStatus) {
    if (ignoreCallOrNot("share")) {
      return;
    }
    IctTmpCallback callback = ((WeexComponentInstance) mWXSDKInstance).context.getIctTmpCallback();
    if (callback != null) {
      callback.share(shareType, index, isDisplayStatus);
    }
  }

  /**
   * 控制交互组件显示/隐藏
   */
  @WXModuleAnno
  public void showAllInteractiveCmp(boolean isShow) {
    IctTmpCallback iMixCallback = ((WeexComponentInstance)mWXSDKInstance).context.getIctTmpCallback();
    if( iMixCallback != null){
      iMixCallback.showAllInteractiveCmp(isShow);
    }
  }

  /**
   * 同步信息
   */
  @WXModuleAnno
  public void syncData(String data) {
    ((WeexComponentInstance) mWXSDKInstance).syncData(data);
  }

  /**
   * 将会显示Toast提示信息，
   */
  @WXModuleAnno
  public void toast(String param) {
    // param is URL-encoded JSON with message, duration and isFullScreen. A parse failure is logged
    // and the defaults stay, so the empty message then ends the call.
    String message = "";
    int duration = 0;
    String isFullScreen = "false";
    if (!TextUtils.isEmpty(param)) {
      try {
        String jsonString = URLDecoder.decode(param, "utf-8");
        JSONObject jsonObject = new JSONObject(jsonString);
        message = jsonObject.optString("message");
        duration = jsonObject.optInt("duration");
        isFullScreen = jsonObject.optString("isFullScreen");
      } catch (Exception e) {
        LogUtils.e("[DWInstanceModule] alert param parse error " + LogUtils.getStackTrace(e));
      }
    }

    if (TextUtils.isEmpty(message)) {
      LogUtils.e("[DWInstanceModule] toast param parse is null ");
      return;
    }

    // The context shows the toast when isFullScreen is exactly "false" or the video is already
    // full screen. A missing isFullScreen key gives "" from optString, so in normal mode a system
    // toast is shown, as it is when context is null.
    if (((WeexComponentInstance) mWXSDKInstance).context != null &&
        (isFullScreen.equals("false") ||
            ((WeexComponentInstance) mWXSDKInstance).context.screenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN ||
            ((WeexComponentInstance) mWXSDKInstance).context.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN)
        ) {
      ((WeexComponentInstance) mWXSDKInstance).context.showToast(message);
    } else {
      // A duration above 3 gives a long toast. For example, 3 gives a short one and 4 a long one.
      Toast toast = Toast.makeText(mWXSDKInstance.getContext(), message, duration > 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
  }

  /**
   * 显示组件
   */
  @WXModuleAnno
  public void visible() {
    WeexComponentInstance wxComponent = (WeexComponentInstance) this.mWXSDKInstance;
    wxComponent.visible();
  }
}
