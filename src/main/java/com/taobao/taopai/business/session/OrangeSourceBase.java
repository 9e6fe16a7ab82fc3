/*
 * Turns OrangeConfig into a string lookup function: apply(key) reads the key from one fixed
 * namespace ("taopai" unless another is passed), with a null default, so a missing key yields
 * null.
 */
package com.taobao.taopai.business.session;

import com.taobao.orange.OrangeConfig;
import com.taobao.tixel.api.function.TixelFunction;

class OrangeSourceBase
    implements TixelFunction<String, String> {
  public static final String DEFAULT_NAMESPACE = "taopai";

  private final OrangeConfig config;

  private final String namespace;

  public OrangeSourceBase() {
    this(OrangeConfig.getInstance());
  }

  public OrangeSourceBase(
      final OrangeConfig config
  ) {
    this(config, DEFAULT_NAMESPACE);
  }

  public OrangeSourceBase(
      final OrangeConfig config,
      final String namespace
  ) {
    this.config = config;
    this.namespace = namespace;
  }

  @Override
  public String apply(final String key) {
    return this.config.getConfig(this.namespace, key, null);
  }

}
