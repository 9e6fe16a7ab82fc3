/*
 * Looks up string keys in Properties loaded from the given Callable on first use. Loading runs
 * under the instance lock, and a failed or null load leaves an empty set, so lookups then return
 * null.
 */
package com.taobao.tixel.option.properties;

import com.taobao.tixel.api.function.TixelFunction;

import java.util.Properties;
import java.util.concurrent.Callable;

public class LazyPropertyResolver
  implements TixelFunction<String, String>
{
  private final Callable<Properties> loader;
  private Properties properties;
  
  public LazyPropertyResolver(Callable<Properties> loader)
  {
    this.loader = loader;
  }
  
  private synchronized void ensureLoaded()
  {
    if (this.properties != null) {
      return;
    }
    try
    {
      this.properties = this.loader.call();
    }
    catch (Exception ignored) {}
    if (this.properties == null) {
      this.properties = new Properties();
    }
  }
  
  @Override
  public String apply(String key)
  {
    ensureLoaded();
    return this.properties.getProperty(key);
  }
}
