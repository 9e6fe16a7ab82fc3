// Stand-in for the image SDK's statistics adapter: reports the image editor's clicks.
package com.taobao.taopai.business.image.adaptive.stat;

public interface Statistic {

    /** @param args "key=value" pairs */
    void buttonClicked(String page, String control, String... args);
}
