/*
 * Records the check outcome in the owning DependencyChecker before forwarding it, so the listener
 * already sees the final state when it is called.
 */
package com.taobao.tixel.magicwand.business.select.cut;

import com.taobao.taopai.material.maires.IMaiResDependListener;

class DependencyListenerWrapper implements IMaiResDependListener {
    final IMaiResDependListener listener;
    final DependencyChecker owner;

    DependencyListenerWrapper(final DependencyChecker owner, final IMaiResDependListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onMaiResDependFail(final int n, final String s) {
        this.owner.state = 3;
        this.listener.onMaiResDependFail(n, s);
    }

    @Override
    public void onMaiResDependSuccess() {
        this.owner.state = 2;
        this.listener.onMaiResDependSuccess();
    }
}
