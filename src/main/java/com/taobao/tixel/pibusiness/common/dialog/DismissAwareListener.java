/*
 * Dismiss listener that also requires an onAfterDismiss callback.
 */
package com.taobao.tixel.pibusiness.common.dialog;

import android.content.DialogInterface;

public interface DismissAwareListener extends DialogInterface.OnDismissListener {
    public void onAfterDismiss();
}
