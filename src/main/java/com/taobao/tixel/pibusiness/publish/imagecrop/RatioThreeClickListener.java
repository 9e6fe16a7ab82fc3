/*
 * Handles a click by selecting ratio index 3 on the crop view. Six sibling listeners, for indexes
 * 0 to 5, differ only in this value.
 */
package com.taobao.tixel.pibusiness.publish.imagecrop;

import android.view.View;

final class RatioThreeClickListener implements View.OnClickListener {
    RatioThreeClickListener(final ImageCropView view) {
        this.view = view;
    }

    final ImageCropView view;

    @Override
    public final void onClick(View view) {
        this.view.setSelectedRatio(3);
    }
}
