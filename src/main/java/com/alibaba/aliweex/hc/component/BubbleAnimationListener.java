/*
 * Turns the bubble container's animation start and end events into JavaScript callback calls, each
 * carrying a map with a "direction" of left or right and a "type" of swipe or bounce. Start events
 * go to the first callback and end events to the second. Both callbacks are invoked with
 * invokeAndKeepAlive, so they stay usable and fire again on every later animation.
 */
package com.alibaba.aliweex.hc.component;

import com.alibaba.aliweex.bubble.BubbleContainer;
import com.alibaba.aliweex.bubble.BubbleEventCenter;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

class BubbleAnimationListener implements BubbleContainer.OnAnimationListener {
  final WXBubbleComponent component;
  final JSCallback firstCallback;
  final JSCallback secondCallback;
  
  BubbleAnimationListener(WXBubbleComponent component, JSCallback firstCallback, JSCallback secondCallback){
    this.component = component;
    this.firstCallback = firstCallback;
    this.secondCallback = secondCallback;
  }
  
  @Override
  public void onAnimationStart(BubbleEventCenter.AnimationType animationType) {
    HashMap<String,String> params = new HashMap<>();
    // Both move types map to "swipe" and both edge bounces to "bounce"; for example,
    // EdgeBounceRight sends {direction: right, type: bounce}.
    if(animationType == BubbleEventCenter.AnimationType.MoveLeft) {
      params.put("direction", "left");
      params.put("type", "swipe");
    } else if(animationType == BubbleEventCenter.AnimationType.MoveRight) {
      params.put("direction", "right");
      params.put("type", "swipe");
    } else if(animationType == BubbleEventCenter.AnimationType.EdgeBounceLeft) {
      params.put("direction", "left");
      params.put("type", "bounce");
    } else if(animationType == BubbleEventCenter.AnimationType.EdgeBounceRight) {
      params.put("direction", "right");
      params.put("type", "bounce");
    }
    // Any other animation type leaves the map empty, and the callback still fires with no keys.
    firstCallback.invokeAndKeepAlive(params);
  }

  @Override
  public void onAnimationEnd(BubbleEventCenter.AnimationType animationType) {
    HashMap<String,String> params = new HashMap<>();
    if(animationType == BubbleEventCenter.AnimationType.MoveLeft) {
      params.put("direction", "left");
      params.put("type", "swipe");
    } else if(animationType == BubbleEventCenter.AnimationType.MoveRight) {
      params.put("direction", "right");
      params.put("type", "swipe");
    } else if(animationType == BubbleEventCenter.AnimationType.EdgeBounceLeft) {
      params.put("direction", "left");
      params.put("type", "bounce");
    } else if(animationType == BubbleEventCenter.AnimationType.EdgeBounceRight) {
      params.put("direction", "right");
      params.put("type", "bounce");
    }
    // The same mapping as at start, so each start and end pair of one animation sends identical
    // maps to the two callbacks.
    secondCallback.invokeAndKeepAlive(params);
  }
}
