/*
 * Callback that receives a nav item's view once that item is completely visible.
 */
package com.taobao.tixel.pibusiness.edit.bottom;

import android.view.View;

public interface ItemViewVisibleListener {
    void onItemViewVisible(View view);
}
