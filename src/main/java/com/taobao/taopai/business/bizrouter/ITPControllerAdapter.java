/*
 * Contract shared by the graph and linked-list workflow controllers, so pages can move through a
 * flow without knowing which one runs. The next overloads advance along the flow and return a
 * boolean. The nextTo overloads open a given url, optionally under a branch, with flags or from a
 * fragment. popAll ends the flow with result data.
 */
package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.common.model.TaopaiParams;

/**
 * A workflow controller: it knows the pages of the current scene and opens the next one. The
 * linked-list controller follows one fixed order; the graph controller follows named branches.
 */
public interface ITPControllerAdapter {
    boolean isGrapStructure();

    boolean isDestroyed();

    void destroySelf();

    void update(Activity activity);

    void initParams(Intent intent);

    void updateParams(TaopaiParams params);

    TaopaiParams getParams();

    boolean hasScene();

    boolean isEntranceActivity(Activity activity);

    String getEntranceInternal(@NonNull Activity activity, String scene);

    /**
     * BaseControllerActivity forwards the results its pages receive to this callback.
     */
    IControllerCallback getControllerCallback();

    /**
     * The overloads add arguments one at a time: params alone, then an action, a request code, and
     * a fragment to start from.
     */
    boolean next(Bundle params);

    boolean next(Bundle params, String action);

    boolean next(Bundle params, String action, int requestCode);

    boolean next(Bundle params, String action, int requestCode, Fragment fragment);

    void nextTo(String url, Bundle params);

    void nextTo(String url, Bundle params, String branch);

    void nextTo(String url, Bundle params, int requestCode);

    void nextTo(String url, Bundle params, int requestCode, String branch);

    void nextTo(String url, Bundle params, int[] flags);

    void nextTo(Fragment fragment, String url, Bundle params, int requestCode);

    void nextTo(Fragment fragment, String url, Bundle params, int requestCode, String branch);

    void popAll(Intent data);
}
