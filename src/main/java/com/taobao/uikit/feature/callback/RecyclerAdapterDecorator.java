/*
 * Lets callers wrap a RecyclerView adapter and return the decorated adapter.
 */
package com.taobao.uikit.feature.callback;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerAdapterDecorator {
  RecyclerView.Adapter wrapRecyclerAdapter(RecyclerView.Adapter adapter);
}
