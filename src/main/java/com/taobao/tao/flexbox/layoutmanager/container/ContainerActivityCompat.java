package com.taobao.tao.flexbox.layoutmanager.container;

/**
 * What the engine asks of the activity that hosts a page: the width of its menu's overflow button,
 * and setters for its status bar colour and menu icon colour.
 */
public interface ContainerActivityCompat {
    int getOverflowWidth();

    SystemBarDecoratorCompat getSystemBarDecoratorCompat();

    PublicMenuCompat getPublicMenuCompat();

    interface SystemBarDecoratorCompat {
        void setStatusBarColor(int color);
    }

    interface PublicMenuCompat {
        void setActionViewIconColor(int color);
    }
}
