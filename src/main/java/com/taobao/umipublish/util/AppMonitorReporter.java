/*
 * Reports failures of the upload, publish and render steps as AppMonitor alarm failures under the
 * module "umi_publish". Each step has its own monitor point name, and the caller's error code and
 * message are passed unchanged.
 */
package com.taobao.umipublish.util;

public class AppMonitorReporter {
  public static void reportUploadFail(String errCode, String errMsg) {
    com.alibaba.mtl.appmonitor.AppMonitor.Alarm.commitFail("umi_publish", "upload", errCode, errMsg);
  }

  public static void reportPublishFail(String errCode, String errMsg) {
    com.alibaba.mtl.appmonitor.AppMonitor.Alarm.commitFail("umi_publish", "publish", errCode, errMsg);
  }

  public static void reportRenderFail(String errCode, String errMsg) {
    com.alibaba.mtl.appmonitor.AppMonitor.Alarm.commitFail("umi_publish", "render", errCode, errMsg);
  }
}
