/*
 * Holds up to two optional customizers and forwards record-page events to them: a tool customizer
 * (key 1) and a capture customizer (key 0). Either may be absent, so every method null-checks
 * before forwarding. Most events go to both customizers. Module display additionally places module
 * fragments into the page's three fixed containers through the given FragmentManager. initPlugin
 * builds the plugin list, gives record plugins their shared state with this manager, and registers
 * them with the editor manager.
 */
package com.taobao.taopai.container.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.edit.MediaEditorManager;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.plugin.IPlugin;
import com.taobao.taopai.container.plugin.imp.AbstractRecordPlugin;
import com.taobao.taopai.container.plugin.imp.BindAreaPlugin;
import com.taobao.taopai.container.plugin.imp.CallActivityPlugin;
import com.taobao.taopai.container.plugin.imp.CheckPermissionPlugin;
import com.taobao.taopai.container.plugin.imp.ModulePlugin;
import com.taobao.taopai.container.record.module.MediaCaptureModule;
import com.taobao.taopai.container.record.module.MediaCaptureToolFragment;
import com.taobao.taopai.container.record.module.MediaCaptureToolModule;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.api.record.MediaCaptureCustomizer;
import com.taobao.taopai.custom.api.record.MediaCaptureToolCustomizer;
import com.taobao.taopai.media.task.SequenceBuilder;

import java.util.ArrayList;
import java.util.List;

public final class CustomModuleManager {
    private MediaCaptureToolCustomizer mCustomizerTool;
    private MediaCaptureCustomizer mCustomizer;
    private final FragmentManager mFragmentManager;

    public CustomModuleManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
        // 获取定制器实例
        {
            // Each customizer is kept only if the instance returned for its key has the matching
            // type; otherwise its field stays null and the related calls do nothing.
            TaopaiCustomizer customizer = CustomManager.getInstance()
                .getCustomizer(1);
            if (customizer instanceof MediaCaptureToolCustomizer) {
                mCustomizerTool = (MediaCaptureToolCustomizer) customizer;
            }
        }
        {
            TaopaiCustomizer customizer = CustomManager.getInstance()
                .getCustomizer(0);
            if (customizer instanceof MediaCaptureCustomizer) {
                mCustomizer = (MediaCaptureCustomizer) customizer;
            }
        }
    }

    /**
     * The tool customizer hears first, then the capture customizer, and both get the same state
     * name and payload object.
     */
    public final void updateState(String state, Object bundle) {

        if (mCustomizerTool != null) {
            this.mCustomizerTool.updateCaptureState(state, bundle);
        }
        if (mCustomizer != null) {
            this.mCustomizer.updateCaptureState(state, bundle);
        }
    }

    public final void updateMode(String mode) {
        if (mCustomizerTool != null) {
            this.mCustomizerTool.changeCaptureMode(mode);
        }
        if (mCustomizer != null) {
            this.mCustomizer.changeCaptureMode(mode);
        }
    }

    /**
     * Works only when the tool customizer exists and knows the module name. The bundle is set on
     * the module before its fragments are fetched, and showModule on the customizer runs last,
     * after any commit.
     */
    public final void showModule(String moduleName, Bundle bundle) {
        if (mCustomizerTool == null) {
            return;
        }

        MediaCaptureToolModule module =
            (MediaCaptureToolModule) mCustomizerTool.getModule(moduleName);

        if (module == null) {
            return;
        }

        module.setBundle(bundle);

        FragmentTransaction ft = mFragmentManager.beginTransaction();

        MediaCaptureToolFragment overlayFragment = module.getOverlayFragment();
        if (overlayFragment != null) {
            // A dialog overlay is shown on its own with its tag and is not added to the
            // transaction. A non-dialog overlay replaces the content of the above-hub container.
            if (overlayFragment.useAsDialog()) {
                overlayFragment.show(mFragmentManager, overlayFragment.getFragmentTag());
            } else {
                ft.replace(R.id.taopai_above_hub_container, overlayFragment);
            }
        }

        MediaCaptureToolFragment contentFragment = module.getInsideContentFragment();
        if (contentFragment != null) {
            ft.replace(R.id.taopai_before_hub_container, contentFragment);
        }

        // The commit runs when either fragment exists. With only a dialog overlay, the transaction
        // is committed with no operations in it.
        if (contentFragment != null || overlayFragment != null) {
            ft.commit();
        }

        mCustomizerTool.showModule(module);
    }

    public final void closeModule(String moduleName) {
        if (mCustomizerTool != null) {
            this.mCustomizerTool.closeModule(moduleName);
        }
        if (mCustomizer != null) {
            mCustomizer.closeModule(moduleName);
        }
    }

    public final void recordComplete(SequenceBuilder builder) {
        if (mCustomizerTool != null) {
            mCustomizerTool.recordComplete(builder);
        }
        if (mCustomizer != null) {
            mCustomizer.recordComplete(builder);
        }
    }

    public final void pageEnter() {
        if (mCustomizerTool != null) {
            mCustomizerTool.pageEnter();
        }
        if (mCustomizer != null) {
            mCustomizer.pageEnter();
        }
    }

    /**
     * Unlike the other forwarders, this one reaches the capture customizer before the tool
     * customizer.
     */
    public final void setRecordModle(RecorderModel model) {
        if (mCustomizer != null) {
            mCustomizer.setReocrdModule(model);
        }
        if (mCustomizerTool != null) {
            mCustomizerTool.setReocrdModule(model);
        }
    }

    public final void setMediaEditorSession(MediaEditorSession session) {
        if (mCustomizer != null) {
            mCustomizer.setMediaEditorSession(session);
        }

        if (mCustomizerTool != null) {
            mCustomizerTool.setMediaEditorSession(session);
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCustomizerTool != null) {
            mCustomizerTool.onActivityResult(requestCode, resultCode, data);
        }
        if (mCustomizer != null) {
            mCustomizer.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Nulling both fields after destroy turns every later call on this manager into a no-op.
     */
    public final void destroy() {
        if (mCustomizerTool != null) {
            mCustomizerTool.destroy();
            mCustomizerTool = null;
        }

        if (mCustomizer != null) {
            mCustomizer.destroy();
            mCustomizer = null;
        }
    }

    public final void initHub(String bizType) {
        if (mCustomizer != null) {
            // Only the exact biz type "picasso" picks "customizer_picasso"; null or any other
            // value picks "customizer_hub".
            String moduleName = TextUtils.equals(bizType, "picasso")
                ? "customizer_picasso"
                : "customizer_hub";
            showHubModule(moduleName);
        }
    }

    public final void showHubModule(String moduleName) {
        if (mCustomizer == null) {
            return;
        }
        MediaCaptureModule module = (MediaCaptureModule) mCustomizer.getModule(moduleName);
        if (module == null) {
            return;
        }

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        MediaCaptureToolFragment contentFragment = module.getHubFragment();
        // The hub fragment is placed only if it is not already added, so calling this again does
        // not replace it. A commit still runs whenever the fragment exists, and showModule runs
        // regardless.
        if (contentFragment != null && !contentFragment.isAdded()) {
            ft.replace(R.id.taopai_hub_container, contentFragment);
        }
        if (contentFragment != null) {
            ft.commit();
        }

        mCustomizer.showModule(module);
    }

    public final void initPlugin(Context context, MediaEditorManager editorManager,
                                 RecorderModel model, TaopaiParams taopaiParams, SessionClient sessionClient) {
        List<IPlugin> plugins = new ArrayList<>();
        plugins.add(new CheckPermissionPlugin());
        plugins.add(new CallActivityPlugin());
        plugins.add(new ModulePlugin());
        plugins.add(new BindAreaPlugin());
        // 添加自定义插件
        if (mCustomizer != null) {
            // Custom plugins are added after the four built-in ones, so they are initialized and
            // registered in that order; a null list adds nothing.
            List<IPlugin> customPlugins = mCustomizer.getCustomPlugins();
            if (customPlugins != null) {
                plugins.addAll(customPlugins);
            }
        }

        for (IPlugin plugin : plugins) {
            // Only AbstractRecordPlugin instances receive the context, recorder model, params,
            // session client and this manager. Other plugins, such as custom ones, are registered
            // without that data.
            if (plugin instanceof AbstractRecordPlugin) {
                ((AbstractRecordPlugin) plugin).initData(context, model, taopaiParams
                    , sessionClient, this);
            }
            editorManager.registerPlugin(plugin);
        }

    }

}
