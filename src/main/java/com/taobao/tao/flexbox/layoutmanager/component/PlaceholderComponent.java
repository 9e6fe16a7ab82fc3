/*
 * A layout cell whose `onCreateView` returns null, so it supplies no Android view.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.view.View;

public class PlaceholderComponent extends BaseLayoutCell {

    @Override
    public View onCreateView(Context context) {
        return null;
    }

}
