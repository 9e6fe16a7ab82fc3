// Stand-in for the MA scan engine's decode-progress callback.
package com.alipay.mobile.mascanengine;

public interface IOnMaSDKDecodeInfo {
}
