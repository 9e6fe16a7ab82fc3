/*
 * A list of NavNode whose constructor adds exactly one WelcomeNode, built with this list, and
 * keeps the WelcomeProcesssorNode it belongs to; ipc$super routes nothing and throws
 * InstantReloadException for any non-null key.
 */
package com.taobao.android.processors;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.nav.NavNode;

import java.util.ArrayList;

public class WelcomeProcesssorNode$1
  extends ArrayList<NavNode>
{
  public static transient volatile IpChange $ipChange;
  public final WelcomeProcesssorNode processorNode;

  public WelcomeProcesssorNode$1(WelcomeProcesssorNode processorNode)
  {
    // The field is assigned first so it is already set when the new node receives this list.
    this.processorNode = processorNode;
    add(new WelcomeNode(this));
  }

  public static Object ipc$super(WelcomeProcesssorNode$1 list, String methodKey, Object... args)
    throws InstantReloadException
  {
    methodKey.hashCode();
    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodKey,
      Integer.valueOf(methodKey.hashCode()), "com/taobao/android/processors/WelcomeProcesssorNode$1"));
  }
}
