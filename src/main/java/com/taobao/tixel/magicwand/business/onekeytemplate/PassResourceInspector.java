/*
 * Approves every resource the Marvel engine asks to inspect, whatever the map holds.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import com.alibaba.marvel.java.ResourceInspector;

import java.util.Map;

import kotlin.Metadata;

@Metadata
final class PassResourceInspector implements ResourceInspector {
  public static final PassResourceInspector INSTANCE = new PassResourceInspector();

  PassResourceInspector() {
  }

  @Override // com.alibaba.marvel.java.ResourceInspector
  public final ResourceInspector.Ret onResourceInspect(Map<String, String> map) {
    return ResourceInspector.Ret.Pass;
  }
}
