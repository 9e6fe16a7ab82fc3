package com.taobao.taopai.business.util;

import android.content.Context;
import android.view.View;

/**
 * Makes a view a page shows (a progress or loading view), so that a host may give its own.
 */
public interface ViewWrapper {

    View getView(Context context);
}
