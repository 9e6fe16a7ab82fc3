/*
 * A click listener for the check-update control. It asks UpdateHelper to check for new features
 * using the clicked view's context, not the stored activity.
 */
package com.taobao.tixel.magicwand.business.settings;

import android.view.View;

import com.taobao.tixel.magicwand.business.updata.UpdateHelper;

class UpdateCheckClickListener implements View.OnClickListener {

    UpdateCheckClickListener(DevelopConfigActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View view) {

        UpdateHelper.checkNewFeature(view.getContext());

    }

    final DevelopConfigActivity activity;

}
