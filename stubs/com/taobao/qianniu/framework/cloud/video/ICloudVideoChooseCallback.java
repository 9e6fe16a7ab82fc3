// Stand-in for the host app's cloud video picker callback type.
package com.taobao.qianniu.framework.cloud.video;

public interface ICloudVideoChooseCallback {
}
