/*
 * Declares a single method that supplies a View.
 */
package com.taobao.tixel.magicwand.base.delegate;

import android.view.View;

/**
 * 获取View
 */
public interface IViewRetriever {
    View getView();
}
