// Stand-in for the scan SDK's result object, carried in the scan broadcast's extras.
package com.taobao.android.scancode.common.object;

import java.io.Serializable;

public class ScancodeResult implements Serializable {
    /** The decoded content of the scanned code. */
    public String code;
}
