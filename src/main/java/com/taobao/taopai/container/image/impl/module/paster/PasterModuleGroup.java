/*
 * Creates the paster overlay and panel modules by name and passes a paster picked in the panel to
 * whatever overlay callback is registered, so the panel needs no direct link to the overlay
 * fragment.
 */
package com.taobao.taopai.container.image.impl.module.paster;

import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

public class PasterModuleGroup extends CustomModuleGroup {

    public PasterOverlayModule mPasterOverlayModule;

    public PasterPanelModule mPasterPanelModule;

    public IOverlayInterface mOverlayInterface;

    @Override
    public CustomModule onCreateModule(String name) {
        // Each overlay request builds a new module, while the panel module below is built once and
        // then reused.
        if ("Paster-overlay".equals(name)) {
            mPasterOverlayModule = new PasterOverlayModule();
            mPasterOverlayModule.setModuleGroup(this);
            return mPasterOverlayModule;
        } else if ("Paster-panel".equals(name)) {
            if (mPasterPanelModule == null) {
                mPasterPanelModule = new PasterPanelModule();
                mPasterPanelModule.setModuleGroup(this);
            }
            return mPasterPanelModule;
        }
        return null;
    }

    public void addPaster(Paster item) {
        // With no callback registered the paster is dropped.
        if (mOverlayInterface != null) {
            mOverlayInterface.addPaster(item);
        }
    }

    public void registerOverlayInterface(IOverlayInterface OverlayInterface) {
        mOverlayInterface = OverlayInterface;
    }

    public interface IOverlayInterface {
        public void addPaster(Paster item);
    }

}
