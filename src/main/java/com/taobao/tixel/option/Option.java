/*
 * Base for typed options, holding only an unchangeable name.
 */
package com.taobao.tixel.option;

public class Option<T>
{
  public final String name;
  
  protected Option(String name)
  {
    this.name = name;
  }
}
