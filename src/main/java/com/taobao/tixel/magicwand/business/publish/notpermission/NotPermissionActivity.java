/*
 * Activity whose only own logic is supplying its presenter. Its createPresenter override returns a
 * new NotPermissionPresenter bound to this activity unless the $ipChange hook is set, in which
 * case the hook supplies the result.
 */
package com.taobao.tixel.magicwand.business.publish.notpermission;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.base.BasePresenterActivity;

public class NotPermissionActivity extends BasePresenterActivity {

    // Hot-patch hook; when set, method calls are dispatched to it instead.
    public static transient volatile IpChange $ipChange;

    // Entry point for patches calling super methods; this class exposes none.
    public static Object ipc$super(NotPermissionActivity activity, String s, Object... os) throws InstantReloadException {
        // The hash is taken but matched against nothing, so every name ends in an
        // InstantReloadException whose message carries the string, its hash code and this class's
        // path.
        s.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", s,
                Integer.valueOf(s.hashCode()),
                "com/taobao/tixel/magicwand/business/publish/notpermission/NotPermissionActivity"));
    }

    public NotPermissionPresenter createNotPermissionPresenter() {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            // Nothing caches the presenter, so each call builds a new instance bound to this
            // activity.
            return new NotPermissionPresenter(this);
        }
        return (NotPermissionPresenter) change.ipc$dispatch("989799bb", new Object[]{this});
    }

    @Override
    public BasePresenter createPresenter() {
        IpChange change = $ipChange;
        return (change == null || !(change instanceof IpChange)) ? createNotPermissionPresenter() : (BasePresenter) change.ipc$dispatch("8bb126f8", new Object[]{this});
    }
}
