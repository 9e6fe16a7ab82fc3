/*
 * Picks the IPv6 upload host, or none, and reacts to sync results through the SyncCallback
 * methods. getSyncHost asks isEnable, which checks a sticky disabled flag, the close detector,
 * host availability and then the mode from Ipv6Settings. onSyncResult hands each result to
 * handleResult, which always records it and, while detection is on, treats a failure as a reason
 * to stop using IPv6. The single instance comes from getInstance, and registerListeners puts the
 * detector and sampler into ListenerRegistry under their keys.
 */
package com.alibaba.analytics.core.ipv6;

import com.alibaba.analytics.core.model.ListenerRegistry;
import com.alibaba.analytics.core.sync.SyncCallback;
import com.alibaba.analytics.core.sync.SyncResult;
import com.alibaba.analytics.core.sync.TnetHost;

public class Ipv6Controller implements SyncCallback {
    public static Ipv6Controller instance;
    /**
     * Only handleResult sets this, and nothing here clears it, so one detected failure turns IPv6
     * off for the rest of the instance's life.
     */
    private boolean disabled;//标识ipv6 是否可用,如果不可用就用ipv4
    private boolean detectEnabled;// when set, a failed upload disables ipv6
    private CloseDetector closeDetector;
    private Ipv6HostConfig hostProvider;
    private Sampler sampler;

    private Ipv6Controller() {
        disabled = false;
        detectEnabled = false;
        closeDetector = new CloseDetector();
        sampler = new Sampler();
        hostProvider = new Ipv6HostConfig();
    }

    private void handleResult(boolean success, int code, long msg) {
        Ipv6Monitor.record(success, code, msg);
        if (!success && detectEnabled) {
            disabled = true;
            // Detection is turned off right away, so a later failure in the same round cannot
            // report again; a caller has to call setDetectEnabled(true) to start a new round.
            setDetectEnabled(false);
            Ipv6Monitor.reportFailure(code, msg);
        }
    }

    private TnetHost getHostInfo() {
        return hostProvider.getTnetHost();
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls still build only one
     * controller.
     */
    public static synchronized Ipv6Controller getInstance(){
        if(null == instance){
            instance = new Ipv6Controller();
        }
        return instance;
    }

    @Override
    public void onSyncResult(SyncResult syncResult) {
        if(null == syncResult){
            return;
        }
        handleResult(syncResult.isSuccess(), syncResult.errCode, syncResult.data);
    }

    public void setDetectEnabled(boolean detectEnabled) {
        this.detectEnabled = detectEnabled;
    }

    /**
     * The checks run in order and any one of them can veto: the sticky flag, then the close
     * detector, then a null host. Only after that does the mode decide, where 2 means always on, 3
     * means on when sampled, and any other value means off.
     */
    public boolean isEnable() {
        if (disabled) {
            return false;
        }
        if (closeDetector.isClosed()) {
            return false;
        }
        if (getHostInfo() == null) {
            return false;
        }
        int mode = Ipv6Settings.getMode();
        if (mode == 2) {
            return true;
        } else if (mode == 3) {
            return sampler.isSampled();
        } else {
            return false;
        }
    }

    public void registerListeners(){
        ListenerRegistry.getInstance().register("close_detect_ipv6", closeDetector);
        ListenerRegistry.getInstance().register("sample_ipv6", sampler);
    }

    public boolean isDetectEnabled() {
        return detectEnabled;
    }

    @Override
    public TnetHost getSyncHost() {
        // Returns null whenever isEnable is false, so the callback gives a host only in IPv6 mode.
        if(isEnable()){
            return getHostInfo();
        }
        return null;
    }
}
