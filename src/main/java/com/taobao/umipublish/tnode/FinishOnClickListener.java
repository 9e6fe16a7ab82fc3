/*
 * Dialog button handler that writes umi_publish_result 0 into the activity's intent and finishes
 * it, whichever button was pressed.
 */
package com.taobao.umipublish.tnode;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final UmiTNodePublishActivity activity;

    FinishOnClickListener(UmiTNodePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.getIntent().putExtra("umi_publish_result", 0);
        activity.finish();
    }
}
