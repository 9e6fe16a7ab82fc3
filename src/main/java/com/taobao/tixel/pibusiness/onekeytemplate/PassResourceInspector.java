/*
 * Resource inspector for the Marvel engine that lets every resource through.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

import com.alibaba.marvel.java.ResourceInspector;

import java.util.Map;

final class PassResourceInspector implements ResourceInspector {

  /**
   * Stateless, so one shared instance is enough.
   */
  public static final PassResourceInspector INSTANCE = new PassResourceInspector();

  PassResourceInspector() {
  }

  @Override
  public final Ret onResourceInspect(Map<String, String> map) {
    // Returns Pass without reading the map, whatever its contents.
    return Ret.Pass;
  }
}
