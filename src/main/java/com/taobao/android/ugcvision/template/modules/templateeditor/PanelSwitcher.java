/*
 * Shows one editor fragment at a time in a container. Fragments are registered per panel type, and
 * showPanel adds or shows the requested one, hides every other added fragment, records the current
 * type and reports the exposure. Several types may map to the same fragment instance.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor;

import android.os.Handler;
import android.util.SparseArray;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.android.ugcvision.template.modules.templateeditor.fragment.BaseEditorFragment;
import com.taobao.android.ugcvision.template.util.TemplateTrack;

public class PanelSwitcher {
    private FragmentManager mFragmentManager;
    private int mContainerId;
    /**
     * Starts at -1 so the first showPanel call for any non-negative type goes ahead.
     */
    private int currentPanel = -1;
    private SparseArray<BaseEditorFragment> fragments = new SparseArray<>();
    private Handler mHandler;

    public PanelSwitcher(FragmentManager fragmentManager, int containerId) {
        mHandler = new Handler();
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
    }

    private static void setFragmentIndex(BaseEditorFragment fragment, int index) {
        fragment.setPosition(index);
    }

    public void addFragment(int type, BaseEditorFragment fragment) {
        fragments.put(type, fragment);
    }

    public void showPanel(int type) {
        BaseEditorFragment fg = this.fragments.get(type);
        // Asking for the current type or an unregistered type does nothing. Types are compared,
        // not fragments, so moving from type 0 to type 1 still runs when both share one fragment.
        if (currentPanel != type && fg != null) {
            FragmentTransaction transaction = null;
            // A fragment is added only once, tagged with the type it was first shown for; later
            // requests, even under another type, just show it.
            if (!fg.isAdded()) {
                transaction = mFragmentManager.beginTransaction().add(mContainerId, fg, "template_editor_panel_" + type);
            } else {
                transaction = mFragmentManager.beginTransaction().show(fg);
            }
            transaction.commitAllowingStateLoss();

            // the commit runs asynchronously, so the position is set on a later pass of the main loop
            mHandler.post(() -> {
                setFragmentIndex(fg, type);
            });


            for (int i = 0; i < this.fragments.size(); i++) {
                int key = this.fragments.keyAt(i);
                BaseEditorFragment fragment = this.fragments.get(key);
                // The identity check keeps a fragment that is shared with the shown type visible.
                if (fragment != null && fg != fragment) {
                    if (fragment.isAdded()) {
                        mFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
                    }
                }
            }
            currentPanel = type;

            TemplateTrack.ExportTrack.exposeEditPanels(currentPanel, fg.dataContext.templateId);
        }
    }

}
