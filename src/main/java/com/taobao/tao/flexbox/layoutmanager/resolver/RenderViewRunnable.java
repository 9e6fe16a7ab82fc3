/*
 * When run, renders the held resolver by calling render with false.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

class RenderViewRunnable implements Runnable {
    final BaseViewResolver resolver;

    RenderViewRunnable(BaseViewResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void run() {
        resolver.render(false);
    }
}
