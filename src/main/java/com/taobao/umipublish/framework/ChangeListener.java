/*
 * Callback that ObservableData calls with each posted change description.
 */
package com.taobao.umipublish.framework;

public interface ChangeListener<T> {
    void onChanged(ChangeInfo<T> info);
}
