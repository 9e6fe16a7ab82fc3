/*
 * Exposes a host activity's argument bundle and its action-menu data.
 */
package com.taobao.uikit.actionbar;

import android.os.Bundle;

public interface ActivityHost {
    Bundle getBundle();
    ActionMenu getMenuData();
}
