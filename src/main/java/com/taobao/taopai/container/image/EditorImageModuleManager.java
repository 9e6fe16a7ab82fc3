/*
 * Coordinates image-editing module groups for a paged image editor. It resolves group names to
 * factories, caches one group per name, and places a group's panel fragment in the shared panel
 * container and its per-page overlay fragment in that page's child fragment manager. Overlays
 * shown on a page are recorded in mModuleMap, and those records drive draft saving and clearing
 * for that page. setMediaEditManager must run before any show, close or merge call, since those
 * read the session and ImageEditor it sets. destroy unregisters the pager callback, destroys the
 * cached groups and drops both customizers.
 */
package com.taobao.taopai.container.image;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.draft.DraftHelperV2;
import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.business.image.edit.ImagePageAdapter;
import com.taobao.taopai.container.edit.MediaEditorManager;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.mediaeditor.ImageEditor;
import com.taobao.taopai.container.edit.module.IModuleFactory;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.api.edit.EditorImageCustomizer;
import com.taobao.taopai.custom.api.edit.EditorImageToolCustomizer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class EditorImageModuleManager {
    /**
     * Maps a group name to the factory that builds it. A factory registered later for the same
     * name replaces the earlier one.
     */
    public final HashMap<String, IModuleFactory> mFactoryMap;
    /**
     * Caches created groups by name, so each group is built once until destroy clears the cache.
     */
    public final HashMap<String, CustomModuleGroup> mEditGroupInstance;
    /**
     * Keys are the page index plus "Page", so page 2 uses "2Page". Each value maps a group name to
     * the overlay module shown on that page, in insertion order.
     */
    public final HashMap<String, Map<String, CustomModule>> mModuleMap;
    public MediaEditorManager mEditorManager;
    public MediaEditorSession mEditorSession;
    public ImageEditor mImageEditor;
    public final FragmentManager mFragmentManager;
    public EditorImageCustomizer mCustomizer;
    public EditorImageToolCustomizer mCustomizerTool;
    public ImagePageAdapter mPageAdapter;
    public TaopaiParams mTaopaiParameters;

    public EditorImageModuleManager(FragmentManager fragmentManager, ImagePageAdapter adapter) {
        mFactoryMap = new HashMap<>();
        mEditGroupInstance = new HashMap<>();
        mModuleMap = new HashMap<>();
        this.mFragmentManager = fragmentManager;
        mPageAdapter = adapter;
        // Field initializers run before the constructor body, so stateCallback is already assigned
        // when it is registered here.
        adapter.registerImagePagerStateCallback(stateCallback);
        // Customizer slots 3 and 5 are read from the global CustomManager. Each is kept only if it
        // has the expected type; otherwise the field stays null.
        TaopaiCustomizer customizer = CustomManager.getInstance().getCustomizer(3);
        if (customizer instanceof EditorImageCustomizer) {
            mCustomizer = (EditorImageCustomizer) customizer;
        }
        TaopaiCustomizer customizerTool = CustomManager.getInstance().getCustomizer(5);
        if (customizerTool instanceof EditorImageToolCustomizer) {
            mCustomizerTool = (EditorImageToolCustomizer) customizerTool;
        }

        // The built-in factory is added first, so the tool customizer, added after it, wins for
        // any group name both of them claim.
        addModuleFactory(new BuildImageInModuleFactory());
        if (mCustomizerTool != null) {
            addModuleFactory(mCustomizerTool);
        }
    }

    /**
     * A null factory or a null name set is ignored without error.
     */
    public final void addModuleFactory(@Nullable IModuleFactory factory) {
        if (factory == null) {
            return;
        }
        final Set<String> supportedModuleGroupNames = factory.getSupportedModuleGroupNames();
        if (supportedModuleGroupNames == null) {
            return;
        }
        for (final String moduleGroupName : supportedModuleGroupNames) {
            mFactoryMap.put(moduleGroupName, factory);
        }
    }

    public final void setMediaEditManager(MediaEditorManager mediaEditorManager,TaopaiParams params) {
        this.mEditorManager = mediaEditorManager;
        // Each call creates a new session and takes the image editor from it. Modules shown after
        // this call receive the new session.
        this.mEditorSession = this.mEditorManager.createSession();
        this.mImageEditor = this.mEditorSession.getImageEditor();
        this.mTaopaiParameters = params;
    }

    public final void initHub(){
        if(mCustomizer != null){
            showHubModule("customizer_hub");
        }
    }

    /**
     * Shows nothing when there is no image customizer or it has no module for the key.
     */
    public final void showHubModule(@NonNull String key){
        if(mCustomizer == null) return;
        CustomModule customModule = mCustomizer.getModule(key);
        if(customModule == null) return;
        customModule.setEditSession(mEditorSession);
        customModule.setTaopaiParameters(mTaopaiParameters);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        CustomFragment fragment = customModule.getFragment();
        // When the module has no fragment, the transaction is begun but never committed, so
        // nothing changes on screen.
        if (fragment != null) {
            ft.replace(R.id.ly_image_edit_container_hub, fragment);
        }
        if (fragment != null) {
            ft.commit();
        }
    }

    public final void showModule(@NonNull String moduleGroupName, Bundle v) {
        CustomModuleGroup moduleGroup = getModuleGroup(moduleGroupName);
        if (moduleGroup == null) {
            return;
        }
        // Panel modules are found under "<group>-panel", for example "Crop-panel".
        CustomModule panelModule = moduleGroup.getModule(moduleGroupName + "-panel");
        if (panelModule != null) {
            panelModule.setEditSession(mEditorSession);
            panelModule.setTaopaiParameters(mTaopaiParameters);
            panelModule.setBundle(v);
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            Fragment panelFragment = panelModule.getFragment();
            panelFragment.setArguments(v);
            ft.replace(R.id.ly_image_edit_panel_container, panelFragment);
            ft.disallowAddToBackStack();
            ft.commit();
            // Running the pending transactions at once attaches the panel before the overlay step
            // below starts.
            mFragmentManager.executePendingTransactions();
        }
        // The overlay lookup adds the current page suffix, for example "Crop-overlay" with "0Page"
        // on page 0, so each page can get its own overlay module.
        CustomModule overlayModule = moduleGroup.getModule(moduleGroupName + "-overlay",
                mImageEditor.getCurrentPage() + "Page");
        if (overlayModule != null) {
            Fragment fragment = overlayModule.getFragment();
            // Only an overlay whose fragment is not yet added is recorded and attached, so calling
            // this again does not add it twice.
            if (!fragment.isAdded()) {
                getPageModules(mImageEditor.getCurrentPage()).put(moduleGroupName, overlayModule);
                overlayModule.setEditSession(mEditorSession);
                overlayModule.setTaopaiParameters(mTaopaiParameters);
                overlayModule.setBundle(v);
                // The overlay goes into the child fragment manager of the current page's fragment,
                // taken from the adapter.
                FragmentTransaction itemTransaction = mPageAdapter.getItem(mImageEditor.getCurrentPage()).getChildFragmentManager().beginTransaction();
                Fragment overlayFragment = overlayModule.getFragment();
                overlayFragment.setArguments(v);
                itemTransaction.add(R.id.ly_image_page_overlay_container, overlayFragment);
                itemTransaction.disallowAddToBackStack();
                itemTransaction.commit();
            }
        }
    }

    public int getPageCurrentIndex() {
        return mImageEditor.getCurrentPage();
    }

    public final CustomModule showOverlayModule(@NonNull String moduleGroupName, Bundle bundle) {
        return showOverlayModule(moduleGroupName, mImageEditor.getCurrentPage(), bundle);
    }

    public final CustomModule showOverlayModule(@NonNull String moduleGroupName, int currentPage, Bundle bundle) {
        CustomModuleGroup moduleGroup = getModuleGroup(moduleGroupName);
        if (moduleGroup == null) {
            return null;
        }
        CustomModule module = moduleGroup.getModule(moduleGroupName + "-overlay",
                currentPage + "Page");
        // Returns the module without attaching it in three cases: the module is missing, its
        // fragment is already added or tagged in the page's child manager, or it is already
        // recorded for the page. Callers such as restoreDraft still receive the existing module.
        if (module == null || !isNotAdd(module.getFragment(), mPageAdapter.getItem(currentPage)
                .getChildFragmentManager()) || isPanelAddToModules(moduleGroupName, currentPage, module)) {
            return module;
        }
        getPageModules(currentPage).put(moduleGroupName, module);
        module.setEditSession(mEditorSession);
        module.setTaopaiParameters(mTaopaiParameters);
        module.setBundle(bundle);
        FragmentTransaction itemTransaction = mPageAdapter.getItem(currentPage).getChildFragmentManager()
                .beginTransaction();
        Fragment overlayFragment = module.getFragment();
        overlayFragment.setArguments(bundle);
        // The fragment is tagged with its class name so that isNotAdd can later find it with
        // findFragmentByTag.
        itemTransaction.add(R.id.ly_image_page_overlay_container, overlayFragment, overlayFragment.getClass().getName
                ());
        itemTransaction.disallowAddToBackStack();
        itemTransaction.commit();
        return module;
    }

    /**
     * True only when the name is a key and the module is among the page's values. It does not
     * check that the two belong to the same entry.
     */
    public final boolean isPanelAddToModules(String moduleGroupName, int currentPage, CustomModule module) {
        return getPageModules(currentPage).containsKey(moduleGroupName) && getPageModules
                (currentPage).containsValue(module);
    }

    /**
     * Both checks are needed. isAdded covers this fragment instance, and the tag lookup covers any
     * fragment of the same class already in the page's child manager.
     */
    public final boolean isNotAdd(Fragment overlayFragment, FragmentManager childFragmentManager) {
        return !overlayFragment.isAdded() && childFragmentManager.findFragmentByTag(overlayFragment.getClass().getName
                ()) == null;
    }


    public final void closeModule(@NonNull String moduleGroupName) {
        CustomModuleGroup moduleGroup = getModuleGroup(moduleGroupName);
        if (moduleGroup == null) {
            return;
        }
        String name = moduleGroupName + "-panel";
        CustomModule panelModule = moduleGroup.getModule(name);
        if (panelModule != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.remove(panelModule.getFragment());
            // Allowing state loss lets the removal go through even after the host's state has been
            // saved.
            ft.commitAllowingStateLoss();
            moduleGroup.removeModule(name);
        }
        String overlayName = moduleGroupName + "-overlay";
        CustomModule overlayModule = moduleGroup.getModule(overlayName, mImageEditor.getCurrentPage() + "Page");
        if (overlayModule != null) {
            if (getPageModules(mImageEditor.getCurrentPage()).containsKey(moduleGroupName)) {
                getPageModules(mImageEditor.getCurrentPage()).remove(moduleGroupName);
            }
            FragmentTransaction overlayTranscation = mPageAdapter.getItem(mImageEditor.getCurrentPage())
                    .getChildFragmentManager().beginTransaction();
            overlayTranscation.remove(overlayModule.getFragment());
            overlayTranscation.commitAllowingStateLoss();
            // The removal key joins the parts without a separator, as in "Crop-overlay0Page".
            // saveDraft and clearModule use the same form.
            moduleGroup.removeModule(overlayName + mImageEditor.getCurrentPage() + "Page");
        }
    }

    /**
     * Same as the panel half of closeModule; any overlay on the current page is left in place.
     */
    public final void closePanelModule(@NonNull String moduleGroupName) {
        CustomModuleGroup moduleGroup = getModuleGroup(moduleGroupName);
        if (moduleGroup == null) {
            return;
        }
        String name = moduleGroupName + "-panel";
        CustomModule panelModule = moduleGroup.getModule(name);
        if (panelModule != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.remove(panelModule.getFragment());
            ft.commitAllowingStateLoss();
            moduleGroup.removeModule(name);
        }
    }

    public final void saveDraft(DraftHelperV2 draftHelperV2, int index) {
        saveDraft(draftHelperV2, index, true);
    }

    /**
     * For each group recorded on the page, asks its live overlay module to write into the draft
     * helper. With needDestroy set, each saved module is removed from its group, and the page's
     * record is cleared only after the loop, so the key set is not changed while it is being
     * walked.
     */
    public final void saveDraft(DraftHelperV2 draftHelper, int index, boolean needDestroy) {
        for (String moudlue : getPageModules(index).keySet()) {
            CustomModuleGroup moduleGroup = getModuleGroup(moudlue);
            // If any recorded name has no group, the method returns at once. Later groups are then
            // left unsaved and the page record is not cleared.
            if (moduleGroup == null) {
                return;
            }
            String overlayName = moudlue + "-overlay";
            CustomModule targetModule = moduleGroup.getModuleLive(overlayName, index + "Page");
            if (targetModule != null) {
                targetModule.saveDraft(draftHelper);
                if (needDestroy) {
                    moduleGroup.removeModule(overlayName + index + "Page");
                }
            }
        }
        if (needDestroy) {
            getPageModules(index).clear();
        }
    }

    public final void clearModule(int index) {
        // Walks the same records as saveDraft but only removes the overlay modules, without
        // saving.
        for (String moduleGroupName : getPageModules(index).keySet()) {
            CustomModuleGroup moduleGroup = getModuleGroup(moduleGroupName);
            if (moduleGroup == null) {
                return;
            }
            String overlayName = moduleGroupName + "-overlay";
            CustomModule targetModule = moduleGroup.getModuleLive(overlayName, index + "Page");
            if (targetModule != null) {
                moduleGroup.removeModule(overlayName + index + "Page");
            }
        }
        // Clearing after the loop, not inside it, keeps the iteration over the key set valid.
        getPageModules(index).clear();

    }

    /**
     * Puts the page index into the bundle under "tp_image_index" and attaches that page's overlay
     * if needed. It then passes the draft to the module, even when the module was already
     * attached.
     */
    public final void restoreDraft(@NonNull String moduleName, int index, Object draft) {
        Bundle bundle = new Bundle();
        bundle.putInt("tp_image_index", index);
        CustomModule module = showOverlayModule(moduleName, index, bundle);
        if (module != null) {
            module.restoreDraft(index, draft);
        }
    }


    /**
     * Returns false when the group or the page's overlay module is missing. Otherwise it gives the
     * module the session and parameters, delegates the merge with the callback and returns true.
     */
    public final boolean merge(@NonNull String moduleName, Context context, int imagePage, int surfaceX,
                          int surfaceY, Object draftModel, ImageMergeCallback callback) {
        CustomModuleGroup moduleGroup = getModuleGroup(moduleName);
        if (moduleGroup == null) {
            return false;
        }
        CustomModule targetModule = moduleGroup.getModule(moduleName + "-overlay", imagePage + "Page");
        if (targetModule != null) {
            targetModule.setEditSession(mEditorSession);
            targetModule.setTaopaiParameters(mTaopaiParameters);
            targetModule.merge(imagePage, context, surfaceX, surfaceY, draftModel, callback);
            return true;
        }
        return false;
    }

    /**
     * Creates and stores an empty insertion-ordered map the first time a page is asked for, so
     * callers never get null.
     */
    public final Map<String, CustomModule> getPageModules(int index) {
        Map<String, CustomModule> modules = mModuleMap.get(index + "Page");
        if (modules == null) {
            modules = new LinkedHashMap<>();
            mModuleMap.put(index + "Page", modules);
        }
        return modules;
    }

    public final CustomModuleGroup getModuleGroup(@NonNull String moduleName) {
        if (mEditGroupInstance.containsKey(moduleName)) {
            return mEditGroupInstance.get(moduleName);
        }
        IModuleFactory factory = mFactoryMap.get(moduleName);
        // Names not registered by any factory fall back to the tool customizer
        if (factory == null) {
            factory = mCustomizerTool;
        }
        if (factory == null) {
            return null;
        }
        // A null result from the factory is not cached, so the next call asks the factory again.
        CustomModuleGroup moduleGroup = factory.createModuleGroup(moduleName);
        if (moduleGroup == null) {
            return null;
        }
        mEditGroupInstance.put(moduleName, moduleGroup);
        return moduleGroup;
    }

    /**
     * The registered pager callback ignores its argument and does nothing.
     */
    public ImagePageAdapter.ImagePageStateCallback stateCallback = i -> {
    };

    public final void destroy() {
        if (mPageAdapter != null) {
            mPageAdapter.unRegisterImagePagerStateCallback();
        }
        // Each cached group is destroyed before the cache is cleared. mFactoryMap is left intact,
        // so later lookups build new groups from it.
        for (String moduleGroupName : mEditGroupInstance.keySet()) {
            CustomModuleGroup customModuleGroup = mEditGroupInstance.get(moduleGroupName);
            if (customModuleGroup != null) {
                customModuleGroup.destroy();
            }
        }
        mEditGroupInstance.clear();
        if (mCustomizer != null) {
            if (mCustomizer != null) {
                mCustomizer = null;
            }
        }
        if (mCustomizerTool != null) {
            if (mCustomizerTool != null) {
                mCustomizerTool = null;
            }
        }
    }
}
