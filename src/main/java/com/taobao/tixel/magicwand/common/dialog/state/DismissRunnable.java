/*
 * Dismisses its owner's dialog when run, without checking whether it is still showing.
 */
package com.taobao.tixel.magicwand.common.dialog.state;

class DismissRunnable implements Runnable {
	final DismissOnShowListener owner;

	DismissRunnable(DismissOnShowListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.dialog.dismiss();
	}
}
