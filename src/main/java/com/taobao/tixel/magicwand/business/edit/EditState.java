/*
 * Contract for reporting, entering and exiting integer-coded edit states, and for reading the
 * current one.
 */
package com.taobao.tixel.magicwand.business.edit;

public interface EditState {

    void notifyStateChange(int state);

    void enterState(int state);

    void exitState(int state);

    int getCurrentState();

}
