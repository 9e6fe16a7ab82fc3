package com.taobao.tao.flexbox.layoutmanager.container;

import java.util.Map;

/**
 * The container of a TNode page as the page sees it: the styling of its system bar and menu, and
 * the calls meant for the page's second page.
 */
public interface PageContainer {

    /** Styles the status bar; style 1 draws dark icons, any other light ones. */
    interface SystemBarStyler {
        void setSystemBarStyle(int style);
    }

    /** Styles the public menu; style 1 draws a dark icon, any other a light one. */
    interface MenuStyler {
        void setMenuStyle(int style);
    }

    SystemBarStyler getSystemBarStyler();

    MenuStyler getMenuStyler();

    /**
     * The parameters the second page was shown with, or null without a second page. (Not named
     * getParams: Context has a getParams() of its own.)
     */
    Map getSecondPageParams();

    /** Shows the second page for obj: its url, or a map of its parameters holding "url". */
    void showSecondPage(Object obj);

    /** Shows the second page with these parameters. */
    void onShow(Map params);

    /** Goes back from the second page to the first. */
    void onHide(Map params);

    /** Hands a message to the second page. */
    void postMessage(String message);

    /** Fires the named event on the second page. */
    void postEvent(String event);
}
