/*
 * Declares a lookup that takes a NotifyCenter event callback and returns a
 * NotifyCenter.Subscription.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import com.taobao.tao.flexbox.layoutmanager.module.notify.NotifyCenter;

public interface ModuleFactory {
    NotifyCenter.Subscription resolveModule(NotifyCenter.EventCallback listener);
}
