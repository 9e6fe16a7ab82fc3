/*
 * Declares creation of a placeholder View, given a Runnable to run on click.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import android.content.Context;
import android.view.View;

public interface ViewFactory {
    View createPlaceholder(Context context, Runnable onClickAction);
}
