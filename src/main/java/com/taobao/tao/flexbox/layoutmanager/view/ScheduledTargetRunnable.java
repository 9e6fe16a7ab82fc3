/*
 * Hands a NestScrollListener's target to that listener's scroll view through handleTarget; the
 * target is read when run() executes, not when the runnable is created.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

class ScheduledTargetRunnable implements Runnable {
                    final NestScrollListener listener;

                    ScheduledTargetRunnable(NestScrollListener scrollListener) {
                        this.listener = scrollListener;
                    }

                    @Override
                    public void run() {
                        this.listener.scrollView.handleTarget(this.listener.target);
                    }
                }
