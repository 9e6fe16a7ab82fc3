/*
 * Builds a TPPermissionFragment whose argument bundle carries the permissions to ask for.
 * setPermissions stores them, and fillArguments writes them under "permissions" after the parent's
 * own arguments; that is the key the fragment reads in onCreate. newFragment supplies the
 * instance, and ipc$super with super$fillArguments lets a hot patch reach the parent's
 * fillArguments.
 */
package com.taobao.taopai.business.record.permission;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.ui.common.ResponseDialogFragment;

public class TPPermissionFragment$Builder extends ResponseDialogFragment.Builder<TPPermissionFragment> {

    public static transient volatile IpChange $ipChange;

    /**
     * Set only by setPermissions; if that is never called it stays null, and null is what
     * fillArguments writes.
     */
    private String[] permissions;

    /**
     * 热修复补丁调用父类方法的入口
     */
    public static Object ipc$super(TPPermissionFragment$Builder builder, String name, Object... args)
            throws InstantReloadException {
        // Only one method name is handled; a name with any other hash code fails with an
        // InstantReloadException that reports the name, its hash and this class.
        if (name.hashCode() != 1177157754) {
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    name, Integer.valueOf(name.hashCode()),
                    "com/taobao/taopai/business/record/permission/TPPermissionFragment$Builder"));
        }
        builder.super$fillArguments((Bundle) args[0]);
        return null;
    }

    @Override
    public void fillArguments(Bundle args) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("462a007a", new Object[]{this, args});
            return;
        }
        super.fillArguments(args);
        args.putStringArray("permissions", permissions);
    }

    @Override
    public TPPermissionFragment newFragment() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (TPPermissionFragment) ipChange.ipc$dispatch("f878f222", new Object[]{this});
        }
        return new TPPermissionFragment();
    }

    /**
     * Keeps the given array itself and returns this so calls can be chained.
     */
    public TPPermissionFragment$Builder setPermissions(String... permissions) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (TPPermissionFragment$Builder) ipChange.ipc$dispatch("337cc40a", new Object[]{this, permissions});
        }
        this.permissions = permissions;
        return this;
    }

    private void super$fillArguments(Bundle args) {
        super.fillArguments(args);
    }
}
