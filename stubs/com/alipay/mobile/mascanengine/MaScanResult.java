// Stand-in for a recognised code of the MA scan engine.
package com.alipay.mobile.mascanengine;

public class MaScanResult {
    public String text;

    public MaScanResult(String text) {
        this.text = text;
    }
}
