/*
 * Declares rendering of string data either as a placeholder or into a given ViewGroup, each taking
 * two integer type arguments.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import android.content.Context;
import android.view.ViewGroup;

public interface ViewRenderer {
    void renderPlaceholder(Context context, String data, int valueType, int valueType2);
    void renderInto(Context context, ViewGroup target, String data, int valueType, int valueType2);
}
