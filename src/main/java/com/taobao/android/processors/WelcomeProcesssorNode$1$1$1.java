/*
 * An ArrayList of strings that keeps a final reference to the WelcomeNode given to its
 * constructor; nothing is added on construction, so the list starts empty, and ipc$super throws
 * InstantReloadException for any non-null key.
 */
package com.taobao.android.processors;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;

public class WelcomeProcesssorNode$1$1$1
  extends ArrayList<String>
{
  public static transient volatile IpChange $ipChange;
  public final WelcomeNode welcomeNode;

  public WelcomeProcesssorNode$1$1$1(WelcomeNode welcomeNode)
  {
    this.welcomeNode = welcomeNode;
  }

  public static Object ipc$super(WelcomeProcesssorNode$1$1$1 list, String methodKey, Object... args)
    throws InstantReloadException
  {
    // The hash result is unused; a null methodKey fails here with NullPointerException.
    methodKey.hashCode();
    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodKey,
      Integer.valueOf(methodKey.hashCode()), "com/taobao/android/processors/WelcomeProcesssorNode$1$1$1"));
  }
}
