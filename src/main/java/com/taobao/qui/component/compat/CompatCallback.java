package com.taobao.qui.component.compat;

import com.taobao.qui.dialog.FloatingDialog;

/**
 * alias for {@link com.taobao.qui.dialog.FloatingDialog.DismissCallback}
 */
public interface CompatCallback extends FloatingDialog.DismissCallback {

}
