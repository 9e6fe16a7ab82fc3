// Stand-in for outside code: the umbrella link log (business success/failure points and logs).
package com.alibaba.android.umbrella.link;

import com.alibaba.android.umbrella.link.export.UMDimKey;

import java.util.Map;

public interface UMLinkLogInterface {
    void commitSuccess(String module, String pointId, String aggregation, String businessName, String data,
                       Map<String, String> dimensions);

    void commitFailure(String module, String pointId, String aggregation, String businessName, String data,
                       Map<String, String> dimensions, String errorCode, String errorMsg);

    void logInfo(String businessTag, String key, String content, LinkLogLevel level,
                 Map<UMDimKey, Object> dimensions, Map<String, Object> extInfo);
}
