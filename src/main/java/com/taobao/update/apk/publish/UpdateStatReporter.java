/*
 * Forwards update results and statuses for the main bundle to the slide stat API. Both callbacks
 * find the ResultDO stored for that bundle in the slide UpdateManager. They then pass on its
 * statData, its first resource's digest, a code and the message, differing only in which method of
 * b.aof() they call.
 */
package com.taobao.update.apk.publish;

import com.taobao.slide.api.b;
import com.taobao.slide.model.ResultDO;
import com.taobao.update.apk.ApkUpdateContext;
import com.taobao.update.callback.StatusCallback;
import com.taobao.update.datasource.DataSource2;
import com.taobao.update.datasource.OrangeConfigKeys;
import com.taobao.update.datasource.slide.BundleNames;
import com.taobao.update.datasource.slide.UpdateManager;

public class UpdateStatReporter implements StatusCallback<ApkUpdateContext> {
    @Override
    public void onResult(boolean result, String msg) {
        String bundleName = BundleNames.getInstance(DataSource2.sContext).buildName("main");
        UpdateManager updateManager = (UpdateManager) DataSource2.getInstance().getSource(OrangeConfigKeys.SLIDE_SOURCE);
        // Nothing is sent when no slide source is registered or no result exists for the main
        // bundle.
        if (updateManager != null && updateManager.getResults().get(bundleName) != null) {
            ResultDO rdo = (ResultDO)updateManager.getResults().get(bundleName);
            if (rdo != null) {
                // Failure maps to -1 and success to 0, so onResult(false, msg) sends -1.
                int p = !result ? -1 : 0;
                // resources must hold at least one entry, since index 0 is read unchecked.
                b.aof().a(rdo.statData, rdo.resources.get(0).digest, p, msg);
            }
        }
    }

    @Override
    public void onStatus(boolean result, String msg) {
        String bundleName = BundleNames.getInstance(DataSource2.sContext).buildName("main");
        UpdateManager updateManager = (UpdateManager) DataSource2.getInstance().getSource(OrangeConfigKeys.SLIDE_SOURCE);
        if (updateManager != null && updateManager.getResults().get(bundleName) != null) {
            ResultDO rdo = (ResultDO)updateManager.getResults().get(bundleName);
            if (rdo != null) {
                int p = !result ? -1 : 0;
                b.aof().b(rdo.statData, rdo.resources.get(0).digest, p, msg);
            }
        }
    }
}
