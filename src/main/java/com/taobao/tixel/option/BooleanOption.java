/*
 * A named boolean option with its default value; since the constructor is private, instances come
 * only from create.
 */
package com.taobao.tixel.option;

public class BooleanOption
  extends Option<Boolean>
{
  public final boolean defaultValue;
  
  private BooleanOption(String name, boolean deafultValue)
  {
    super(name);
    this.defaultValue = deafultValue;
  }
  
  public static BooleanOption create(String name, boolean defaultValue)
  {
    BooleanOption option = new BooleanOption(name, defaultValue);
    return option;
  }
}
