package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;

/**
 * The pages of a tab bar, one child node a page, shown in a pager.
 */
public class TabBarControllerComponent extends Component {
    /** Whether the page that appears now came from switching tabs. */
    public static boolean fromTabSwitch;

    @Override
    public View onCreateView(Context context) {
        return new ViewPager(context);
    }

    public int getSelectedIndex() {
        return view instanceof ViewPager ? ((ViewPager) view).getCurrentItem() : 0;
    }

    /** The index of the page that holds node, or -1. */
    public int getPageIndex(LayoutNode element) {
        LayoutNode page = element.findTabBarAncestor();
        return page != null ? node.indexOfChild(page) : -1;
    }

    public void onDestroy() {
        fromTabSwitch = false;
    }
}
