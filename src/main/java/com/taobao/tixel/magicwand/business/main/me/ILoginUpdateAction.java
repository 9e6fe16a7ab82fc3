/*
 * Hook that the pager adapter calls on each tab presenter implementing it.
 */
package com.taobao.tixel.magicwand.business.main.me;

public interface ILoginUpdateAction {

    void updateByLogin();
}
