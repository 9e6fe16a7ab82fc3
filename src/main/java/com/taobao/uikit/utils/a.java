package com.taobao.uikit.utils;

import android.view.View;

/** Short name of FeatureHolder: a view that carries features. */
public interface a<T extends View> extends FeatureHolder<T> {
}
