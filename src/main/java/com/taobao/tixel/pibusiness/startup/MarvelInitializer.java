/*
 * Startup step that loads the MarvelBox class by name only when Marvel reports it is not yet
 * initialised.
 */
package com.taobao.tixel.pibusiness.startup;

import com.alibaba.marvel.Marvel;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

class MarvelInitializer {

    public void init() {
        if (!Marvel.isInit()) {
            try {
                // loading the class runs its static initializer
                Class.forName(MarvelBox.class.getCanonicalName());
            } catch (ClassNotFoundException e) {
                // A missing class is only printed, so init returns normally without rethrowing.
                e.printStackTrace();
            }
        }
    }
}
