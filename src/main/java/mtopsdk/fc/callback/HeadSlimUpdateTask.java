/*
 * Runs on an executor to store a head-slim config in HeadSlimConfigManager and save the manager's
 * configs to storage. The work is done while holding the SignContext lock, and any exception is
 * logged with the request's sequence number rather than rethrown.
 */
package mtopsdk.fc.callback;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.config.HeadSlimConfigManager;
import mtopsdk.framework.domain.RequestContext;
import mtopsdk.mtop.cache.domain.HeadSlimConfigDo;
import mtopsdk.mtop.global.SignContext;

class HeadSlimUpdateTask implements Runnable{

    final HeadSlimDuplexFilter filter;
    final SignContext globalConfig;
    final HeadSlimConfigDo headSlimConfigDo;
    final RequestContext context;


    HeadSlimUpdateTask(HeadSlimDuplexFilter filter, SignContext globalConfig, HeadSlimConfigDo headSlimConfigDo, RequestContext context) {
        this.filter = filter;
        this.globalConfig = globalConfig;
        this.headSlimConfigDo = headSlimConfigDo;
        this.context = context;
    }

    @Override
    public void run() {
        // Holding the shared lock keeps concurrent tasks from interleaving one task's put with
        // another's save.
        synchronized (globalConfig.lock) {
            try {
                HeadSlimConfigManager config = HeadSlimConfigManager.getInstance();
                // Puts the config again just before saving, so the save includes it even if
                // another thread changed the map after doAfter's put.
                config.putHeadSlimConfig(this.headSlimConfigDo);
                config.saveHeadSlimConfig(globalConfig.context, context.seqNo);
            } catch (Exception e) {
                TBSdkLog.e(TAG, context.seqNo, "[updateHeadSlimConf] add and persist headSlimConf error", e);
            }
        }
    }

    private static final String TAG = "mtopsdk.HeadSlimDuplexFilter";
}
