/*
 * Runs one step of a ten-step progress animation for its owner; step 10 or above clears the
 * owner's animating flag instead.
 */
package com.taobao.tixel.magicwand.business.scan.util;

class ProgressRunnable implements Runnable {

    final int step;
    final int total;
    final ProgressAnimator owner;

    ProgressRunnable(ProgressAnimator owner, int step, int total) {
        this.owner = owner;
        this.step = step;
        this.total = total;
    }

    @Override
    public void run() {
        if (step < 10) {
            // The tenth is truncated before it is multiplied: a total of 95 gives 9, so step 2
            // reports 27.
            owner.updateProgress((int) (1.0f * total / 10) * (step + 1), step, total);
        } else {
            owner.animating = false;
        }
    }
}
