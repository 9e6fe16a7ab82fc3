/*
 * Callback that receives the view of a navigation item for an action type.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import android.view.View;

public interface ItemViewVisibleListener {
    void onItemViewVisible(View view);
}
