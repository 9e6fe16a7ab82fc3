/*
 * Posted after a smooth bar is created; requests an animated update to the current progress, but
 * never to less than 2.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

class ProgressRunnable implements Runnable {
    final  ProgressComponent owner;

    ProgressRunnable(ProgressComponent owner){
        this.owner=owner;
    }
    @Override
    public void run() {
        owner.setProgressAnimated(Math.max(owner.currentProgress,2));
    }
}
