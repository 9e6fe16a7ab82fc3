package com.taobao.uikit.feature.callback;

import android.widget.ListAdapter;

/**
 * Lets a feature supply its own adapter in place of each new list adapter.
 */
public interface AdapterDecorator {
  /**
   * Asked when a new instance of an adapter used to be wrapped with given decorator.
   *
   * @param adapter a new adapter instance in procedure decorating flow.
   * @return adapter decorated by caller.
   */
  ListAdapter wrapAdapter(ListAdapter adapter);
}
