// Stand-in for outside code: the short-named form of Feature2, written from its callers.
package com.taobao.uikit.feature.features;

import android.view.View;

/** Feature2 under its short name. */
public abstract class a<T extends View> extends Feature2<T> {
}
