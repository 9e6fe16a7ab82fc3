/*
 * Runnable that passes run() straight to a wrapped runnable and adds no behaviour of its own.
 */
package com.taobao.tixel.magicwand.business.shoothigh.preview;

final class RunnableWrapper implements Runnable {
    final Runnable runnable;

    RunnableWrapper(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        this.runnable.run();
    }
}
