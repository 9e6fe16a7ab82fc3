/*
 * Scheduler subtype that declares no members beyond those of Scheduler.
 */
package com.taobao.rxm.schedule;

public interface BaseScheduler extends Scheduler {

}
