/*
 * Resource inspector that returns Ret.Pass for every call without reading the argument map, so one
 * static INSTANCE is shared.
 */
package com.taobao.tixel.pibusiness.template.edit;

import com.alibaba.marvel.java.ResourceInspector;

import java.util.Map;

final class PassResourceInspector implements ResourceInspector {

  @Override
  public final Ret onResourceInspect(Map<String, String> args) {
    return Ret.Pass;
  }
  public static final PassResourceInspector INSTANCE;
  
  static {
    INSTANCE = new PassResourceInspector();
  }
}
