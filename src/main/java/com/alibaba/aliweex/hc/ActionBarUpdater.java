/*
 * Contract for applying an HCConfig to an activity's action bar.
 */
package com.alibaba.aliweex.hc;

import androidx.fragment.app.FragmentActivity;

public interface ActionBarUpdater {
    void updateActionBar(FragmentActivity activity, HCConfig config);
}
