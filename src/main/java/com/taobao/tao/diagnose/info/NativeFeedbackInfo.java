/*
 * Declares no fields or methods; DiagnoseInfo holds an instance of it as nativeFeedBackInfo.
 */
package com.taobao.tao.diagnose.info;

public class NativeFeedbackInfo {
}
