// Stand-in for outside code: gives the umbrella link log. This build writes its entries to the log.
package com.alibaba.android.umbrella.core;

import android.util.Log;

import com.alibaba.android.umbrella.link.LinkLogLevel;
import com.alibaba.android.umbrella.link.UMLinkLogInterface;
import com.alibaba.android.umbrella.link.export.UMDimKey;

import java.util.Map;

public final class UmbrellaProvider {
    private static final String TAG = "UmbrellaLink";

    private static final UMLinkLogInterface LINK_LOG = new UMLinkLogInterface() {
        @Override
        public void commitSuccess(String module, String pointId, String aggregation, String businessName,
                                  String data, Map<String, String> dimensions) {
            Log.i(TAG, "success " + module + "/" + pointId + " biz=" + businessName + " agg=" + aggregation
                    + " data=" + data + " dims=" + dimensions);
        }

        @Override
        public void commitFailure(String module, String pointId, String aggregation, String businessName,
                                  String data, Map<String, String> dimensions, String errorCode, String errorMsg) {
            Log.w(TAG, "failure " + module + "/" + pointId + " biz=" + businessName + " agg=" + aggregation
                    + " code=" + errorCode + " msg=" + errorMsg + " data=" + data + " dims=" + dimensions);
        }

        @Override
        public void logInfo(String businessTag, String key, String content, LinkLogLevel level,
                            Map<UMDimKey, Object> dimensions, Map<String, Object> extInfo) {
            String line = businessTag + "/" + key + ": " + content + " dims=" + dimensions + " ext=" + extInfo;
            if (level == LinkLogLevel.ERROR) {
                Log.e(TAG, line);
            } else if (level == LinkLogLevel.WARN) {
                Log.w(TAG, line);
            } else if (level == LinkLogLevel.DEBUG) {
                Log.d(TAG, line);
            } else {
                Log.i(TAG, line);
            }
        }
    };

    private UmbrellaProvider() {
    }

    /** Never null. */
    public static UMLinkLogInterface getLinkLog() {
        return LINK_LOG;
    }
}
