package com.taobao.tao.flexbox.layoutmanager.container.secondpage;

/** The page that holds a second page. */
public interface SecondPageHost {
    /** The controller of the second page, or null when the page has none. */
    SecondPageController<?> getSecondPageController();

    /** Told which page shows: 0 the page itself, 1 the second page. */
    void onPageSelected(int position);
}
