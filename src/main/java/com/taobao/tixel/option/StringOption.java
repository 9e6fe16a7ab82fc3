/*
 * A named string option whose default is always null, since create is the only way to build one
 * and it passes null.
 */
package com.taobao.tixel.option;

import androidx.annotation.Nullable;

public class StringOption
  extends Option<String>
{
  @Nullable
  public final String defaultValue;
  
  private StringOption(String name, @Nullable String defaultValue)
  {
    super(name);
    this.defaultValue = defaultValue;
  }
  
  public static StringOption create(String name)
  {
    StringOption option = new StringOption(name, null);
    return option;
  }
}
