/*
 * Runnable posted by an indicator view that, once the result delay ends, calls resume() on that
 * view's refresh hook.
 */
package com.taobao.qui.component.refresh;

class DelayedResumeTask implements Runnable {
        final RefreshIndicatorView indicator;

        DelayedResumeTask(RefreshIndicatorView indicator) {
            this.indicator = indicator;
        }

        @Override
        public void run() {
            indicator.refreshHook.resume();
        }
    }
