/*
 * A list of NavNode that its constructor fills with exactly one ReadOnlyNode, built with this
 * list, and that keeps the HRsourceReadOnlyProcessorNode it was made for; ipc$super has no
 * inherited method to route to and throws InstantReloadException for any non-null key.
 */
package com.taobao.android.processors;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.nav.NavNode;

import java.util.ArrayList;

public class HRsourceReadOnlyProcessorNode$1
  extends ArrayList<NavNode>
{
  public static transient volatile IpChange $ipChange;
  public final HRsourceReadOnlyProcessorNode processorNode;

  public HRsourceReadOnlyProcessorNode$1(HRsourceReadOnlyProcessorNode processorNode)
  {
    // Assigned before the add so the field is already set when the new node receives this list.
    this.processorNode = processorNode;
    add(new ReadOnlyNode(this));
  }

  public static Object ipc$super(HRsourceReadOnlyProcessorNode$1 list, String methodKey, Object... args)
    throws InstantReloadException
  {
    methodKey.hashCode();
    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodKey,
      Integer.valueOf(methodKey.hashCode()), "com/taobao/android/processors/HRsourceReadOnlyProcessorNode$1"));
  }
}
