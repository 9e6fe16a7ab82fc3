/*
 * Shows one page described by the intent's data URI. onCreate hands the URI to loadParams, whose
 * query parameters style the action bar and status bar, may attach a BizSecondPageController and
 * may wrap the window in a SlidingLayout. It then shows a centered progress view and adds a
 * BaseContainerFragment that renders the page. Page callbacks return through the implemented
 * interfaces: onPageRendered hides the progress, and menu and bar requests go to ActionMenu or
 * small adapter objects. Second-page calls go to pageHelper when it exists, and onPageSelected and
 * back presses go to the fragment.
 */
package com.taobao.android.layoutmanager.container;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.layoutmanager.ProfileSwitch;
import com.taobao.android.layoutmanager.container.secondpage.biz.BizSecondPageController;
import com.taobao.android.layoutmanager.container.secondpage.biz.SecondPageRouter;
import com.taobao.android.layoutmanager.util.ImmersiveUtil;
import com.taobao.tao.BaseActivity;
import com.taobao.tao.flexbox.layoutmanager.ColorUtil;
import com.taobao.tao.flexbox.layoutmanager.container.PageContainer;
import com.taobao.tao.flexbox.layoutmanager.container.params.PageParams;
import com.taobao.tao.flexbox.layoutmanager.container.secondpage.SecondPageController;
import com.taobao.tao.flexbox.layoutmanager.container.secondpage.SecondPageHost;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tao.flexbox.layoutmanager.helper.DataUriDecoder;
import com.taobao.tao.flexbox.layoutmanager.module.NavigationBarModule;
import com.taobao.tao.flexbox.layoutmanager.uikit.view.TNodeCircularProgress;
import com.taobao.tixel.util.ui.StatusBarUtil;
import com.taobao.uikit.actionbar.ActionMenu;

import java.util.ArrayList;
import java.util.Map;

public class ContainerActivity extends BaseActivity implements SecondPageHost, PageContainer, NavigationBarModule.MenuHost {
    /**
     * The fragment that renders the page, set in onCreate either as a new instance or as the one
     * found again after a restore. Methods that use it check for null, except onPageSelected.
     */
    private BaseContainerFragment fragment;
    private ViewGroup mContentView;
    /**
     * Non-null only after loadParams saw secPageEnable=true; until then onShow, onHide,
     * postMessage and postEvent do nothing and getSecondPageParams returns null.
     */
    private SecondPageController<?> pageHelper;
    private Uri pageUri;
    private TNodeCircularProgress progressView;

    /**
     * An explicit statusbarColor wins and immersive=true turns on immersive mode. The decoder's
     * default styling runs only when neither statusbarColor nor fulltransparent=true is given,
     * with a different argument for immersive pages.
     */
    private void applyStatusBarStyle() {
        if (this.pageUri == null) {
            return;
        }
        String queryParameter = this.pageUri.getQueryParameter("statusbarColor");
        String queryParameter2 = this.pageUri.getQueryParameter("fulltransparent");
        boolean useDefaultColor = true;
        if (!TextUtils.isEmpty(queryParameter) || "true".equals(queryParameter2)) {
            useDefaultColor = false;
        }
        boolean booleanQueryParameter = this.pageUri.getBooleanQueryParameter("immersive", false);
        if (!TextUtils.isEmpty(queryParameter)) {
            // Hex colors may be passed without the leading '#'.
            if (queryParameter.length() >= 2) {
                char charAt = queryParameter.charAt(0);
                char charAt2 = queryParameter.charAt(1);
                // For example, statusbarColor=ff8800 becomes #ff8800, while #ff8800 is left
                // unchanged because '#' sorts below '0'.
                if (charAt >= '0' && charAt <= 'f' && charAt2 >= '0' && charAt2 <= 'f') {
                    queryParameter = "#" + queryParameter;
                }
            }
            StatusBarUtil.setStatusBarColor(this, ColorUtil.parseColor(queryParameter));
        }
        if (booleanQueryParameter) {
            ImmersiveUtil.enableImmersive(this);
        }
        if (useDefaultColor) {
            DataUriDecoder.applyStatusBar(this, booleanQueryParameter ? 0 : -1);
        }
    }

    /**
     * Does nothing without a URI or a support action bar; otherwise it clears the title and
     * applies navbarHide, navbarTransparent and hideNav, each compared case-insensitively with
     * "true".
     */
    private void applyActionBarStyle() {
        if (this.pageUri != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            if ("true".equalsIgnoreCase(this.pageUri.getQueryParameter("navbarHide"))) {
                getSupportActionBar().hide();
            }
            if ("true".equalsIgnoreCase(this.pageUri.getQueryParameter("navbarTransparent"))) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            }
            if ("true".equalsIgnoreCase(this.pageUri.getQueryParameter("hideNav"))) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            }
            // This default background is set last, so without statusbarColor or
            // fulltransparent=true it replaces any transparent background set by navbarTransparent
            // or hideNav above.
            boolean useDefaultColor = true;
            if (!TextUtils.isEmpty(this.pageUri.getQueryParameter("statusbarColor")) || "true".equals(this.pageUri.getQueryParameter("fulltransparent"))) {
                useDefaultColor = false;
            }
            if (!useDefaultColor || getSupportActionBar() == null) {
                return;
            }
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(-1));
        }
    }

    /**
     * Lets the fragment consume the back press; returns false while no fragment exists.
     */
    public boolean handleBack() {
        BaseContainerFragment baseContainerFragment = this.fragment;
        if (baseContainerFragment != null) {
            return baseContainerFragment.handleBack();
        }
        return false;
    }

    @Override
    public SecondPageController<?> getSecondPageController() {
        return this.pageHelper;
    }

    @Override
    public Map getSecondPageParams() {
        SecondPageController<?> controller = this.pageHelper;
        if (controller != null) {
            return controller.getParams();
        }
        return null;
    }

    /**
     * Requires the public menu to be an ActionMenu; the result is the menu view's current laid-out
     * width.
     */
    @Override
    public int getMenuWidth() {
        return ((ActionMenu) getPublicMenu()).getMenuView().getWidth();
    }

    /**
     * Each call returns a new adapter bound to this activity, holding no other state.
     */
    @Override
    public PageContainer.SystemBarStyler getSystemBarStyler() {
        return new SystemBarCallback(this);
    }

    @Override
    public PageContainer.MenuStyler getMenuStyler() {
        return new ActionBarCallback(this);
    }

    /**
     * Returns null until the fragment and its node view exist; SlidingLayout uses the engine to
     * test whether a touch lands on a rendered node.
     */
    public RenderManager getFlexEngine() {
        BaseContainerFragment baseContainerFragment = this.fragment;
        if (baseContainerFragment != null && baseContainerFragment.nodeView != null) {
            return this.fragment.nodeView.getEngine();
        }
        return null;
    }

    public void dismissProgress() {
        hideProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up before loadParams, which pads this view when a second page is enabled.
        this.mContentView = findViewById(android.R.id.content);
        // the page's address is the intent's data; its query parameters style the bars
        PageParams params = new PageParams();
        params.uri = getIntent().getData();
        loadParams(params);
        // the page itself: a progress until the fragment's TNode view has rendered it
        this.progressView = new TNodeCircularProgress(this);
        this.mContentView.addView(this.progressView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Only a fresh start adds the fragment. After a restore the fragment manager has already
        // re-added it, so adding again would create a second copy, and the existing one is looked
        // up instead.
        if (savedInstanceState == null) {
            this.fragment = BaseContainerFragment.newInstance(params.uri);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, this.fragment).commit();
        } else {
            this.fragment = (BaseContainerFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    /**
     * With a null URI nothing is applied. mContentView must already be set, because the
     * second-page branch pads it.
     */
    public void loadParams(PageParams params) {
        this.pageUri = params.uri;
        if (this.pageUri != null) {
            applyActionBarStyle();
            applyStatusBarStyle();
            if (this.pageUri.getBooleanQueryParameter("secPageEnable", false)) {
                this.pageHelper = new BizSecondPageController(this);
                this.pageHelper.attach(this, -1);
                if (!"true".equalsIgnoreCase(this.pageUri.getQueryParameter("navbarHide"))) {
                    // Pushes the content below the status bar unless navbarHide is true;
                    // onPageRendered applies the same padding again.
                    this.mContentView.setPadding(0, ImmersiveUtil.getStatusBarHeight(this), 0, 0);
                }
            }
            String queryParameter = this.pageUri.getQueryParameter("pangesture");
            // The swipe-to-exit layout is installed only in standalone mode and only for an exact,
            // case-sensitive pangesture=pullrightexit.
            if (ProfileSwitch.isStandaloneMode() && TextUtils.equals(queryParameter, "pullrightexit")) {
                new SlidingLayout(this).attachToActivity(this);
            }
        }
    }

    @Override
    public void showSecondPage(Object obj) {
        SecondPageRouter.route(this, obj);
    }

    @Override
    public void onShow(Map map) {
        SecondPageController<?> controller = this.pageHelper;
        if (controller != null) {
            controller.onShow(map);
        }
    }

    @Override
    public void onHide(Map map) {
        SecondPageController<?> controller = this.pageHelper;
        if (controller != null) {
            controller.onHide(map);
        }
    }

    /**
     * Hides the progress and, when a second page is enabled and navbarHide is not true, repeats
     * the status-bar padding from loadParams.
     */
    public void onPageRendered(LayoutNode layoutNode) {
        hideProgress();
        if (this.pageHelper != null && !"true".equalsIgnoreCase(this.pageUri.getQueryParameter("navbarHide"))) {
            this.mContentView.setPadding(0, ImmersiveUtil.getStatusBarHeight(this), 0, 0);
        }
    }

    // Removes every default menu item that is not in the given list.
    @Override
    public void setVisibleMenuItems(int[] menuItems) {
        int menuId;
        // Ids are collected first and removed after the scan. For example, if ALL_MENU_ITEMS holds
        // 0 to 3 and menuItems is {1, 3}, the ids for 0 and 2 are removed. menuItems must be
        // non-null.
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (int item : NavigationBarModule.MenuHost.ALL_MENU_ITEMS) {
            boolean found = false;
            int length = menuItems.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                } else if (menuItems[index] == item) {
                    found = true;
                    break;
                } else {
                    index++;
                }
            }
            if (!found) {
                // Only codes 0 to 3 map to a menu resource; any other unlisted code is skipped by
                // the continue.
                switch (item) {
                    case 0:
                        menuId = com.taobao.android.layoutmanager.resource.R.id.uik_menu_wangxin;
                        break;
                    case 1:
                        menuId = com.taobao.android.layoutmanager.resource.R.id.uik_menu_home;
                        break;
                    case 2:
                        menuId = com.taobao.android.layoutmanager.resource.R.id.uik_menu_service;
                        break;
                    case 3:
                        menuId = com.taobao.android.layoutmanager.resource.R.id.uik_menu_feedback;
                        break;
                    default:
                        continue;
                }
                arrayList.add(Integer.valueOf(menuId));
            }
        }
        for (Integer num : arrayList) {
            // Removal goes through ActionMenu's static method rather than through this activity's
            // menu instance.
            ActionMenu.removeMenuItem(num.intValue());
        }
    }

    /**
     * progressView is created in onCreate, so this must not run before it.
     */
    void hideProgress() {
        this.progressView.setVisibility(8);
    }

    @Override
    public void postMessage(String str) {
        SecondPageController<?> controller = this.pageHelper;
        if (controller != null) {
            controller.postMessage(str);
        }
    }

    @Override
    public void postEvent(String str) {
        SecondPageController<?> controller = this.pageHelper;
        if (controller != null) {
            controller.postEvent(str);
        }
    }

    /**
     * Position 0 counts as this page being visible and any other position as hidden; fragment must
     * already be set.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            this.fragment.onPageVisible();
        } else {
            this.fragment.onPageInvisible();
        }
    }
}
