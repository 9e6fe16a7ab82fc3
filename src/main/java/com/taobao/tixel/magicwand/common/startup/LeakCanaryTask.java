/*
 * A startup step whose init body is empty, so calling it changes nothing.
 */
package com.taobao.tixel.magicwand.common.startup;

class LeakCanaryTask {
    void init() {
    }
}
