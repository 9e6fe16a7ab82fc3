/*
 * A named integer option with a default value, built only through the static create factory
 * because the constructor is private.
 */
package com.taobao.tixel.option;

public class IntOption
  extends Option<Integer>
{
  public final int defaultValue;
  
  private IntOption(String name, int defaultValue)
  {
    super(name);
    this.defaultValue = defaultValue;
  }
  
  public static IntOption create(String name, int defaultValue)
  {
    IntOption option = new IntOption(name, defaultValue);
    return option;
  }
}
