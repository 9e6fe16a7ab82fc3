/*
 * Carries the state of one main-package update task: its update data, three boolean flags, a
 * token, and the notification policy and source. The four should* predicates combine
 * mainUpdateData.remindStrategy with the current network type from VersionUtils. mainUpdateData
 * must be set before any predicate is called, and answers can change between calls as the network
 * type changes.
 */
package com.taobao.update.apk;

import com.taobao.update.core.UpdateTask;
import com.taobao.update.utils.VersionUtils;

public class ApkUpdateContext extends UpdateTask {
    public MainUpdateData mainUpdateData;

    public boolean forceUpdate;

    public boolean silentMode;

    public boolean downloadOnlyWifi;

    public String updateToken;

    enum NotifyPolicy {
        //通知策略
        DEFAULT,
        //自己控制通知时机
        SCENCE
    }

    public NotifyPolicy notifyPolicy = NotifyPolicy.DEFAULT;

    /**
     * Boxed Boolean that starts at false, so it is never null unless set to null later.
     */
    public Boolean notified = false;

    public NotifySource notifySource = NotifySource.UPDATE;

    public enum NotifySource {
        UPDATE;
    }


    public ApkUpdateContext() {
    }

    /**
     * Strategy 2 always gives true here; strategy 3 gives true only on network type 2.
     */
    public boolean shouldShowPopup() {
        if (2 == mainUpdateData.remindStrategy) {
            return true;
        } else if (2 == VersionUtils.getNetworkType()
                   && 3 == mainUpdateData.remindStrategy) {
            return true;
        }
        return false;
    }

    /**
     * Strategy 4 or 5 gives true only on network type 2. On other networks, 4 goes to
     * shouldShowBanner and 5 to shouldDownloadSilently.
     */
    public boolean shouldShowNotification() {
        if (6 == mainUpdateData.remindStrategy ) {
            return true;
        } else if (2 == VersionUtils.getNetworkType()
                   && (4 == mainUpdateData.remindStrategy || 5 == mainUpdateData.remindStrategy)) {
            return true;
        }
        return false;
    }

    /**
     * Example: strategy 3 on network type 1 gives true; strategy 8 on network type 2 gives true;
     * strategy 8 on type 1 gives false.
     */
    public boolean shouldDownloadSilently() {
        if (2 != VersionUtils.getNetworkType()
            && (3 == mainUpdateData.remindStrategy || 5 == mainUpdateData.remindStrategy)) {
            return true;
        } else if (2 == VersionUtils.getNetworkType()
                   && 8 == mainUpdateData.remindStrategy) {
            return true;
        }
        return false;
    }

    /**
     * Strategy 7 always gives a banner; 4 and 8 give one only when the network type is not 2.
     */
    public boolean shouldShowBanner(){
        if (7 == mainUpdateData.remindStrategy) {
            return true;
        }else if (2 != VersionUtils.getNetworkType()
            && (4 == mainUpdateData.remindStrategy || 8 == mainUpdateData.remindStrategy)) {
            return true;
        }
        return false;
    }
}
