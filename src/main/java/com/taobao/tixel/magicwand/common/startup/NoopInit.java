/*
 * Its init is empty. StartupManager calls it last in the five-second deferred batch.
 */
package com.taobao.tixel.magicwand.common.startup;

class NoopInit {
    void init() {
    }
}
