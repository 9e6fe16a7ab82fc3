package com.taobao.taopai.business.ui.common;

import android.content.Intent;

/**
 * A host activity that dialogs (see ResponseDialogFragment) answer as if a page returned.
 */
public interface OnActivityResult {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
