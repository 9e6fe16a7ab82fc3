/*
 * Forces MarvelBox to load and initialize through Class.forName, so its static initialization runs
 * at startup. A ClassNotFoundException is only printed.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.magicwand.business.marvel.MarvelBox;

public class MarvelTask {
    public void init() {
        try {
            Class.forName(MarvelBox.class.getCanonicalName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
