/*
 * Finds the FragmentActivity that hosts a dispatch event by reading its node's context, and
 * returns null when there is no such activity; callers in UmiTNodeNavModule treat a null result as
 * a parameter error.
 */
package com.taobao.umipublish.tnode.module;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;

public class ContextActivityHelper {

    public static FragmentActivity getActivity(EngineHost.DispatchEvent component) {
        FragmentActivity activity = null;
        if (component != null) {
            // A missing node returns null at once, and a null component falls through to the same
            // null result.
            if (component.node == null) {
                return null;
            }
            Context context = component.node.getContext();
            if (context instanceof FragmentActivity) {
                activity = (FragmentActivity) context;
            }

        }
        return activity;
    }

}
