/*
 * Adapts this activity to the container compatibility interface by forwarding overflow width,
 * status bar color and action icon color to the activity's public menu and system bar decorator.
 * Each compat getter returns a new anonymous wrapper, and the wrapper calls back into the activity
 * each time it is used.
 */
package com.taobao.android.layoutmanager.container;

import com.taobao.tao.BaseActivity;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.LoginProvider;
import com.taobao.tao.flexbox.layoutmanager.container.ContainerActivityCompat;

public class CommonContainerActivity extends BaseActivity implements ContainerActivityCompat {
    private LoginProvider mLogin;

    public CommonContainerActivity() {
        // The login provider is fetched once from the shared adapter hub when the activity is
        // constructed.
        mLogin = AdapterHub.getInstance().getLoginProvider();
    }

    @Override
    public int getOverflowWidth() {
        return getPublicMenu().getCustomOverflow().getWidth();
    }

    @Override
    public SystemBarDecoratorCompat getSystemBarDecoratorCompat() {

        return new SystemBarDecoratorCompat() {
            @Override
            public void setStatusBarColor(int color) {
                getSystemBarDecorator().setStatusBarColor(color, true);
            }
        };
    }

    @Override
    public PublicMenuCompat getPublicMenuCompat() {
        return new PublicMenuCompat() {
            @Override
            public void setActionViewIconColor(int color) {
                getPublicMenu().setActionViewIconColor(color);
            }
        };
    }
}
