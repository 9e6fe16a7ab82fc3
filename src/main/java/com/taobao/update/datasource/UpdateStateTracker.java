/*
 * Tracks an in-progress update flag and decides whether a stored update falls inside the
 * configured update interval.
 */
package com.taobao.update.datasource;

import android.text.TextUtils;

import com.taobao.update.datasource.local.UpdateInfo;
import com.taobao.update.utils.VersionUtils;

public class UpdateStateTracker {
    private boolean updating = false;

    /**
     * Returns true only when the interval is non-zero and oldInfo has a positive lastUpdateTime,
     * matches the current app version and lists at least one update.
     */
    public boolean isUpdatedRecently(UpdateInfo oldInfo) {
        String updateFrequencyHourStr = DataSource.configStore.getConfig(UpdateConstants.CONFIG_GROUP, UpdateConstants.CONFIG_UPDATE_INTERVAL, "3");
        long tempFrequency = 0;
        if (!TextUtils.isEmpty(updateFrequencyHourStr) && TextUtils.isDigitsOnly(updateFrequencyHourStr)) {

            // The value is read as hours, with a default of 3, so 3 becomes 10,800,000 ms; empty
            // or non-digit values leave 0, which turns the check off.
            tempFrequency = Integer.valueOf(updateFrequencyHourStr) * 60L * 60 * 1000;
        }
        if (0 == tempFrequency) {
            return false;
        }
        if (null != oldInfo && oldInfo.lastUpdateTime > 0 && VersionUtils.getVersionName().equals(oldInfo.appVersion) &&oldInfo.updateList.size()!=0) {

            if ((System.currentTimeMillis() - oldInfo.lastUpdateTime) < tempFrequency) {
                //更新间隔内已更新过
                return true;
            }
        }
        return false;
    }

    public void clearUpdating() {
        this.updating = false;
    }

    public boolean getUpdating() {
        return this.updating;
    }

    public void startUpdate() {
        this.updating = true;
    }
}
