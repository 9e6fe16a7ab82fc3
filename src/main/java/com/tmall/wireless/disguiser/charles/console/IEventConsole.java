/*
 * Contract for a console that can be shown and that receives an API, its request parameters and an
 * int value.
 */
package com.tmall.wireless.disguiser.charles.console;

import com.tmall.wireless.disguiser.charles.model.NetApi;
import com.tmall.wireless.disguiser.charles.model.NetParameter;

public interface IEventConsole {

    public void show();

    public void setValue(NetApi api, NetParameter request, int value);
}
