/*
 * Four callbacks for creation, destruction, and entering or leaving a scope.
 */
package com.taobao.tixel.pifoundation.arch.lifecycle;

public interface Lifecycle {
	void performCreate();

	void performDestroy();

	void performEnterScope();

	void performExitScope();
}
