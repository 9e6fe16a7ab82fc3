/*
 * Publishes three generated resource ids from the monitor module's R class as constants.
 */
package com.taobao.apm.view;

import com.taobao.android.apm.monitor.R;

public interface TrackingKeys {
    int VIEW_TOKEN_KEY = R.id.apm_view_token;
    int VIEW_MANUAL_CALCULATE_KEY = R.id.view_manual_calculate;
    int PAGE_ROOT_VIEW_KEY = R.id.apm_page_root_view;
}
