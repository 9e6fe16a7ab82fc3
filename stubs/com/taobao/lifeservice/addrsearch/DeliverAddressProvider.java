// Stand-in for the life-service address search SDK: the place its search page hands back.
package com.taobao.lifeservice.addrsearch;

import java.io.Serializable;

public class DeliverAddressProvider {

    /** The picked place: its name (may be empty) and its street address. */
    public static class ArriveAddressInfo implements Serializable {
        public String name;
        public String address;
    }
}
