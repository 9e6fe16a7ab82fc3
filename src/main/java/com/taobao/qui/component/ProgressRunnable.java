/*
 * Fills a progress bar toward 90 over the container's duration. It reposts every 10 ms until that
 * is reached.
 */
package com.taobao.qui.component;

class ProgressRunnable implements Runnable {

    final CoPageContainer container;

    ProgressRunnable(CoPageContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        // Elapsed time is multiplied as a long, and scaled so mDuration maps to 90; for example
        // 500 ms of 1000 gives 45.
        int progress = (int) ((System.currentTimeMillis() - container.mStartTime) * 90L / container.mDuration);
        container.setProgress(progress);

        // Polling stops once progress reaches 90 or jumps past it.
        if (progress < 90) {
            container.progressBar.postDelayed(container.runnable, 10);
        }
    }

}
