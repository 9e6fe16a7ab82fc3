// Stand-in for the taopai customization framework's video editor module manager: shows the hub and the edit tools' panels of the video edit page.
package com.taobao.taopai.container.edit.module;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.container.edit.MediaEditorManager;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.impl.modules.cut.CutPanelFragmentEditorModule;
import com.taobao.taopai.container.edit.impl.modules.effect.EffectPanelFragmentEditorModule;
import com.taobao.taopai.container.edit.impl.modules.filter.FilterModuleGroup;
import com.taobao.taopai.container.edit.impl.modules.music.MusicPanelFragmentModule;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.api.edit.EditorVideoHubCustomizer;

import java.util.HashMap;
import java.util.Map;

public class EditorModuleManagerV2 {

    /** Page type of the video editor's hub customizer (see CustomManager). */
    private static final int CUSTOMIZER_VIDEO_EDITOR = 4;

    private final FragmentManager fragmentManager;
    private final Activity activity;
    private final Map<String, CustomModuleGroup> groups = new HashMap<>();
    private MediaEditorSession editorSession;
    private TaopaiParams taopaiParams;

    public EditorModuleManagerV2(FragmentManager fragmentManager, Activity activity) {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    public void setMediaEditManager(MediaEditorManager manager, TaopaiParams params) {
        this.editorSession = manager.createSession();
        this.taopaiParams = params;
    }

    /** Shows the hub of the video editor's customizer, if it has one. */
    public void initHub() {
        TaopaiCustomizer customizer = CustomManager.getInstance().getCustomizer(CUSTOMIZER_VIDEO_EDITOR);
        if (!(customizer instanceof EditorVideoHubCustomizer)) {
            return;
        }
        CustomModule hub = ((EditorVideoHubCustomizer) customizer).getModule("customizer_hub");
        if (hub == null) {
            return;
        }
        hub.setEditSession(editorSession);
        hub.setTaopaiParameters(taopaiParams);
        Fragment fragment = hub.getFragment();
        if (fragment != null) {
            fragmentManager.beginTransaction().replace(R.id.edit_container, fragment).commit();
        }
    }

    private CustomModuleGroup getGroup(String name) {
        CustomModuleGroup group = groups.get(name);
        if (group == null) {
            group = createGroup(name);
            if (group != null) {
                groups.put(name, group);
            }
        }
        return group;
    }

    /** The built-in edit tools: each has a panel module named "<tool>-panel". */
    private static CustomModuleGroup createGroup(String name) {
        switch (name) {
            case "Filter":
                return new FilterModuleGroup();
            case "Cut":
                return new CustomModuleGroup() {
                    @Override
                    public CustomModule onCreateModule(String id) {
                        return "Cut-panel".equals(id) ? new CutPanelFragmentEditorModule() : null;
                    }
                };
            case "Music":
                return new CustomModuleGroup() {
                    @Override
                    public CustomModule onCreateModule(String id) {
                        return "Music-panel".equals(id) ? new MusicPanelFragmentModule() : null;
                    }
                };
            case "Effect":
                return new CustomModuleGroup() {
                    @Override
                    public CustomModule onCreateModule(String id) {
                        return "Effect-panel".equals(id) ? new EffectPanelFragmentEditorModule() : null;
                    }
                };
            default:
                return null;
        }
    }

    /** Opens the panel (and the overlay, if the tool has one) of the tool {@code name}. */
    public void showModule(String name) {
        CustomModuleGroup group = getGroup(name);
        if (group == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        boolean added = false;
        for (String part : new String[]{"-overlay", "-panel"}) {
            CustomModule module = group.getModule(name + part);
            if (module == null) {
                continue;
            }
            module.setEditSession(editorSession);
            module.setTaopaiParameters(taopaiParams);
            Fragment fragment = module.getFragment();
            if (fragment != null && !fragment.isAdded()) {
                ft.add(R.id.edit_container, fragment);
                added = true;
            }
        }
        if (added) {
            ft.commitAllowingStateLoss();
        }
    }

    /** Commits (or, with {@code rollback}, drops) what the open modules of the tool changed. */
    private void settle(String name, boolean rollback) {
        CustomModuleGroup group = groups.get(name);
        if (group == null) {
            return;
        }
        for (String part : new String[]{"-overlay", "-panel"}) {
            CustomModule module = group.getModuleLive(name + part, "");
            if (module == null) {
                continue;
            }
            if (rollback) {
                module.rollback();
            } else {
                module.commit();
            }
        }
    }

    public void commit(String name) {
        settle(name, false);
    }

    public void rollback(String name) {
        settle(name, true);
    }

    /** Closes the tool {@code name}: its fragments go and its modules are dropped. */
    public void closeModule(String name) {
        CustomModuleGroup group = groups.get(name);
        if (group == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (String part : new String[]{"-overlay", "-panel"}) {
            CustomModule module = group.getModuleLive(name + part, "");
            if (module != null && module.getFragment() != null && module.getFragment().isAdded()) {
                ft.remove(module.getFragment());
            }
            group.removeModule(name + part);
        }
        ft.commitAllowingStateLoss();
    }

    public void destroy() {
        for (CustomModuleGroup group : groups.values()) {
            group.destroy();
        }
        groups.clear();
        if (editorSession != null) {
            editorSession.destroy();
            editorSession = null;
        }
    }
}
