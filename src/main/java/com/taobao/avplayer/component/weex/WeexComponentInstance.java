/*
 * A Weex SDK instance bound to one DWContext that links an interactive overlay to the video
 * player. It holds the rendering video component and the context. It fans prepare out to its
 * registered lifecycle listeners. It turns module calls into context events (follow, goods list,
 * danma), visibility changes, or data refreshes of the same component in the other screen modes.
 * destroy and onActivityDestroy clear the listeners and set the destroyed flag. onActivityDestroy
 * also nulls context and videoComponent, so methods that read context must not run after it.
 */
package com.taobao.avplayer.component.weex;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.core.component.DWComponent;
import com.taobao.avplayer.core.component.IDWComponentInstance;
import com.taobao.avplayer.event.DWEventCallback;
import com.taobao.avplayer.event.type.DanmaEvent;
import com.taobao.avplayer.event.type.FollowEvent;
import com.taobao.avplayer.event.type.GoodsListCloseEvent;
import com.taobao.avplayer.event.type.GoodsListEvent;
import com.taobao.avplayer.interactivelifecycle.display.logo.LogoController;
import com.taobao.avplayer.playercontrol.hiv.ReportGate;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeexComponentInstance extends WXSDKInstance implements IDWWXLifecycle, IDWComponentInstance {

  /**
   * This component's screenType and component instance decide which sibling components syncData
   * refreshes.
   */
  public DWComponent videoComponent;

  public DWContext context;

  // 生命周期监听者
  private List<IDWWXLifecycle> lifecycleListeners;

  /**
   * 是否已经销毁过
   */
  private boolean destroyed;

  /**
   * Set from outside. close acts only while it is non-null.
   */
  public LogoController logoDisplay;

  public WeexComponentInstance(DWContext context) {
    // The Weex instance is created on the context's activity, so context must be non-null here.
    super(context.getActivity());
    this.context = context;
    lifecycleListeners = new ArrayList<IDWWXLifecycle>();
  }

  /**
   * Duplicates are rejected through equals, so each listener receives prepare at most once per
   * call.
   */
  public void addLifecycle(IDWWXLifecycle lifecycle) {
    if (!lifecycleListeners.contains(lifecycle)) {
      lifecycleListeners.add(lifecycle);
    }
  }

  @Override
  public void destroy() {
    super.destroy();
    // After clearing, later prepare calls reach no listener, and isDestroy reports true.
    lifecycleListeners.clear();
    destroyed = true;
  }

  public Map<String, String> getUTParams() {
    return context.getUTParams();
  }

  /**
   * 返回是否已经销毁
   */
  @Override
  public boolean isDestroy() {
    return destroyed;
  }

  @Override
  public void onActivityDestroy() {
    super.onActivityDestroy();
    lifecycleListeners.clear();
    destroyed = true;
    // Dropping these references means syncData returns early from now on, while context-based
    // methods such as postEvent must no longer be called.
    videoComponent = null;
    context = null;
  }

  @Override
  public void prepare() {
    // The size is read once before the loop, so listeners added during a prepare call are not
    // prepared in that pass.
    for (int i = 0, size = lifecycleListeners.size(); i < size; i++) {
      lifecycleListeners.get(i).prepare();
    }
  }

  /**
   * For the current screen type, looks up the same component instance as laid out in the other two
   * screen types and refreshes each one found, keeping all three layouts in step. The current
   * component itself is not refreshed. A screen type outside the three cases does nothing.
   */
  public void syncData(String data) {
    if (videoComponent == null) {
      return;
    }
    switch (videoComponent.screenType()) {
      case NORMAL:
        // The first screen-type argument is the current mode and the second is the mode whose
        // component is wanted.
        DWComponent portrait = context.getDWComponentManager().getComponent(videoComponent.getDWComponentInstance(),
            DWVideoScreenType.NORMAL, DWVideoScreenType.PORTRAIT_FULL_SCREEN);
        if (portrait != null) {
          portrait.refreshComponent(data);
        }
        DWComponent landscape = context.getDWComponentManager().getComponent(videoComponent.getDWComponentInstance(),
            DWVideoScreenType.NORMAL, DWVideoScreenType.LANDSCAPE_FULL_SCREEN);
        if (landscape != null) {
          landscape.refreshComponent(data);
        }
        break;
      case PORTRAIT_FULL_SCREEN:
        DWComponent normal = context.getDWComponentManager().getComponent(videoComponent.getDWComponentInstance(),
            DWVideoScreenType.PORTRAIT_FULL_SCREEN, DWVideoScreenType.NORMAL);
        if (normal != null) {
          normal.refreshComponent(data);
        }
        DWComponent landscapeFull = context.getDWComponentManager().getComponent(videoComponent.getDWComponentInstance(),
            DWVideoScreenType.PORTRAIT_FULL_SCREEN, DWVideoScreenType.LANDSCAPE_FULL_SCREEN);
        if (landscapeFull != null) {
          landscapeFull.refreshComponent(data);
        }
        break;
      case LANDSCAPE_FULL_SCREEN:
        DWComponent portraitFull = context.getDWComponentManager().getComponent(videoComponent.getDWComponentInstance(),
            DWVideoScreenType.LANDSCAPE_FULL_SCREEN, DWVideoScreenType.PORTRAIT_FULL_SCREEN);
        if (portraitFull != null) {
          portraitFull.refreshComponent(data);
        }
        DWComponent norm = context.getDWComponentManager().getComponent(videoComponent.getDWComponentInstance(),
            DWVideoScreenType.LANDSCAPE_FULL_SCREEN, DWVideoScreenType.NORMAL);
        if (norm != null) {
          norm.refreshComponent(data);
        }
        break;
    }
  }

  public void removeLifecycle(IDWWXLifecycle lifecycle) {
    lifecycleListeners.remove(lifecycle);
  }

  /**
   * 向父层发送关注事件（不传递回调）
   */
  public void postDefaultEvent(DWEventCallback callback) {
    context.post(new FollowEvent());
  }

  /**
   * 用户关闭视频
   */
  public void close() {
    if (logoDisplay != null) {
      logoDisplay.close();
    }
  }

  /**
   * 根据 shown 向父层发送对应的事件
   *
   * @param callback 事件回调
   */
  public void postEventWithState(boolean shown, DWEventCallback callback) {
    // true posts a GoodsListEvent and false a GoodsListCloseEvent; the callback receives the
    // outcome of either.
    context.post(shown ? new GoodsListEvent() : new GoodsListCloseEvent(), callback);
  }

  /**
   * 向父层发送弹幕事件
   *
   * @param callback 事件回调
   */
  public void postEvent(DWEventCallback callback) {
    context.post(new DanmaEvent(), callback);
  }

  /**
   * 根据配置是否允许显示商品列表， 判断能否显示商品列表
   */
  public Map<String, String> getGoodsListState() {
    // Each flag is the string "true" or "false". Both use the same orange goods-list setting,
    // combined through ReportGate.isEnabled with a different per-context flag.
    // DWInstanceModule.getConfig merges these two keys into its reply.
    Map<String, String> result = new HashMap<String, String>();
    result.put("goodsListShown", String.valueOf(
        ReportGate.isEnabled(context, context.getShowGoodsList(),
            context.getOrangeGoodsListShown())));
    result.put("goodsListFullScreenShown", String.valueOf(
        ReportGate.isEnabled(context, context.getGoodsListFullScreenShown(),
            context.getOrangeGoodsListShown())));
    return result;
  }

  /**
   * 隐藏组件
   */
  public void hideComponent() {
    if (videoComponent != null) {
      videoComponent.hide(true);
    }
  }

  /**
   * 显示组件
   */
  public void visible() {
    if (videoComponent != null) {
      // The component is shown in the context's current screen type.
      videoComponent.show(true, context.screenType());
    }
  }
}
