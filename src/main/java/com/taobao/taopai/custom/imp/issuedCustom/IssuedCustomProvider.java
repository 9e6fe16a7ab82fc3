/*
 * Customizer provider with no behaviour of its own. Each of its four callbacks passes its call to
 * the patch hook in $ipChange when one is installed. Without a hook, getBizName and
 * onGetCustomizer return null, and onLoaded and onRelease return without doing anything. ipc$super
 * throws InstantReloadException for any name, because this class has no superclass methods to
 * route a name to.
 */
package com.taobao.taopai.custom.imp.issuedCustom;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.custom.api.AbstractCustomizerProvider;
import com.taobao.taopai.custom.api.TaopaiCustomizer;

public class IssuedCustomProvider extends AbstractCustomizerProvider {
    /**
     * Patch hook. When it is non-null, every method below passes `this` and its arguments to it
     * and skips its own body.
     */
    public static transient volatile IpChange $ipChange;

    public static Object ipc$super(IssuedCustomProvider provider, String name, Object... args) throws InstantReloadException {
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()), "com/taobao/taopai/custom/imp/issuedCustom/IssuedCustomProvider"));
    }

    @Override
    public String getBizName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("42bddf1", new Object[]{this});
        }
        return null;
    }

    @Override
    public TaopaiCustomizer onGetCustomizer(int type) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (TaopaiCustomizer) ipChange.ipc$dispatch("f10ffcd5", new Object[]{this, new Integer(type)});
        }
        return null;
    }

    @Override // com.taobao.taopai.custom.api.AbstractCustomizerProvider
    public void onLoaded() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d7f6894b", new Object[]{this});
        }
    }

    @Override // com.taobao.taopai.custom.api.AbstractCustomizerProvider
    public void onRelease() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2933d9af", new Object[]{this});
        }
    }
}
