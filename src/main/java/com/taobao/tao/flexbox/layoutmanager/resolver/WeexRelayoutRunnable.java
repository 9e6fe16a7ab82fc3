/*
 * When run, dirties the owner's layout node and relays out from its root or cell resolver, looking
 * that resolver up and caching it on first use.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

class WeexRelayoutRunnable implements Runnable {
    final WeexResolver.WeexUrlBinder binder;

    WeexRelayoutRunnable(WeexResolver.WeexUrlBinder binder) {
        this.binder = binder;
    }

    @Override
    public void run() {
        binder.this$0.node.dirty();
        if (binder.this$0.mRootViewResolver == null) {
            binder.this$0.mRootViewResolver = binder.this$0.findRootOrCellViewResolver();
        }
        binder.this$0.mRootViewResolver.relayout();
    }
}
