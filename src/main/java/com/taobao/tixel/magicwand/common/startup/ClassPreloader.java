/*
 * Loads and initializes MarvelBox early, only in the main process; a ClassNotFoundException is
 * just printed.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.pimarvel.marvel.MarvelBox;

public class ClassPreloader {
    public void init() {
        try {
            if (StartupManager.mainProcess) {
                Class.forName(MarvelBox.class.getCanonicalName());
            }

        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
