// Stand-in for outside code: host app's bottom tab bar, written from its callers. This app has no
// such tab bar unless one registers itself, so the tab host is null by default.
package com.taobao.tao.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

public class TBFragmentTabHost extends TabHost {
    public TBFragmentTabHost(Context context) {
        super(context);
    }

    public TBFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getTabViewAtIndex(int index) {
        return getTabWidget() == null ? null : getTabWidget().getChildTabViewAt(index);
    }
}
