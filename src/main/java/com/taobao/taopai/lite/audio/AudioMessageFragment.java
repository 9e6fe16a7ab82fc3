/*
 * Hosts the audio-message page. It inflates one layout covered by two bindings and builds an
 * AudioMessageModel and AudioMessageViewModel once the activity exists. It then drives the model
 * through the lifecycle: realize on resume, unrealize on pause, finish on destroy. If realize
 * fails and permissions are missing, a permission dialog is shown, and its result comes back
 * through onActivityResult with request code 1. When the model reports that the upload is
 * complete, its session bundle is returned to the activity as RESULT_OK. Every lifecycle method
 * first defers to the patch hook in $ipChange when one is set.
 */
package com.taobao.taopai.lite.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.api.BusinessModule;
import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.permission.TPPermissionFragment$Builder;
import com.taobao.taopai.lite.tracking.AudioMessagePageTracker;
import com.taobao.taopai.workspace.DirectoryLayout;

import java.io.File;

public class AudioMessageFragment extends Fragment {
    public static transient volatile IpChange $ipChange;
    /**
     * Matches the literal 1 used both when building the permission dialog and in onActivityResult.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;
    /**
     * Both bindings wrap the same inflated view and receive the same view model. Both are unbound
     * together in onDestroyView.
     */
    private FragmentAudioMessageBinding binding;
    private AudioMessageViewBinding binding1;
    private AudioMessageModel model;
    private PublishManager publishManager;
    private AudioMessageViewModel viewModel;

    /**
     * Lets the patch hook reach the Fragment superclass implementations. The hash of the name
     * selects one of the five private super$ helpers, and any other name throws
     * InstantReloadException.
     */
    public static Object ipc$super(AudioMessageFragment fragment, String name, Object... args) throws InstantReloadException {
        switch (name.hashCode()) {
            case -1512649357:
                fragment.super$onResume();
                return null;
            case -1504501726:
                fragment.super$onDestroy();
                return null;
            case 462397159:
                fragment.super$onDestroyView();
                return null;
            case 797441118:
                fragment.super$onPause();
                return null;
            case 1002290867:
                fragment.super$onActivityCreated((Bundle) args[0]);
                return null;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        name, Integer.valueOf(name.hashCode()), "com/taobao/taopai/lite/audio/AudioMessageFragment"));
        }
    }

    /**
     * -1 is Activity.RESULT_OK. Any other result finishes the host activity, so the page does not
     * stay open after the permission request fails.
     */
    private void onPermissionDialogResult(int resultCode) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("67476789", new Object[]{this, new Integer(resultCode)});
        } else if (-1 != resultCode) {
            getActivity().finish();
        }
    }

    /**
     * Reached through the model's completion Runnable. setResult must come before finish for the
     * caller to receive the model's session bundle.
     */
    private void onUploadCompletion() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("22b67b43", new Object[]{this});
            return;
        }
        Bundle createSessionResult = this.model.createSessionResult();
        Activity activity = getActivity();
        activity.setResult(-1, new Intent().putExtras(createSessionResult));
        activity.finish();
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityCreated(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("3bbdbeb3", new Object[]{this, bundle});
            return;
        }
        super.onActivityCreated(bundle);
        Context context = getContext();
        this.publishManager = BusinessModule.getPublishManager(context);
        // Per-process cache directory of type "audio-message", which the model uses for its files.
        File processCacheDirByType = DirectoryLayout.getProcessCacheDirByType(context, "audio-message");
        // The host activity must implement ObjectLocator, or this cast throws ClassCastException.
        // TaopaiParams is looked up by class, with null as the first argument.
        TaopaiParams taopaiParams = (TaopaiParams) ((ObjectLocator) getActivity()).locate(null, TaopaiParams.class);
        // The same tracker instance is given to both the model and the view model.
        AudioMessagePageTracker audioMessagePageTracker = AudioMessagePageTracker.TRACKER;
        AudioMessageModel audioMessageModel = new AudioMessageModel(context, processCacheDirByType, this.publishManager, taopaiParams, audioMessagePageTracker);
        this.model = audioMessageModel;
        audioMessageModel.setOnUploadCompletionCallback(new Runnable() {
            @Override
            public final void run() {
                AudioMessageFragment.this.onUploadCompletion();
            }
        });
        // Built after the model, because it takes the model as a constructor argument.
        AudioMessageViewModel audioMessageViewModel = new AudioMessageViewModel(context, this.model, audioMessagePageTracker);
        this.viewModel = audioMessageViewModel;
        // The bindings were created in onCreateView, which runs before this method, so they are
        // non-null here.
        this.binding.setViewModel(audioMessageViewModel);
        this.binding1.setViewModel(this.viewModel);
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4af7346f", new Object[]{this, new Integer(requestCode), new Integer(resultCode), intent});
        } else if (1 == requestCode) {
            onPermissionDialogResult(resultCode);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("bcd5231c", new Object[]{this, layoutInflater, viewGroup, bundle});
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(R.layout.taopai_lite_fragment_audio_message, viewGroup, false);
        this.binding = new FragmentAudioMessageBinding(inflate);
        this.binding1 = new AudioMessageViewBinding(inflate);
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }
        // The model is finished first, then the publish manager it was built with is closed, and
        // only then is the superclass torn down.
        this.model.finish();
        this.publishManager.close();
        super.onDestroy();
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1b8f9ee7", new Object[]{this});
            return;
        }
        this.binding.unbind();
        this.binding1.unbind();
        super.onDestroyView();
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2f87fc5e", new Object[]{this});
            return;
        }
        // The view model is checked for null. The model is used directly, which relies on
        // onActivityCreated having already set it.
        AudioMessageViewModel audioMessageViewModel = this.viewModel;
        if (audioMessageViewModel != null) {
            audioMessageViewModel.onPagePause();
        }
        // Paired with realize in onResume, so realization is attempted again on every resume.
        this.model.unrealize();
        super.onPause();
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a5d6cd73", new Object[]{this});
            return;
        }
        super.onResume();
        // If realize succeeds nothing else happens. If it fails and there are no missing
        // permissions (the list is null), no dialog is shown either.
        if (!this.model.realize()) {
            String[] missingPermissions = this.model.getMissingPermissions();
            if (missingPermissions != null) {
                // The 1 passed to get matches the request code that onActivityResult routes to
                // onPermissionDialogResult.
                TPPermissionFragment$Builder permissionBuilder = new TPPermissionFragment$Builder();
                ((DialogFragment) permissionBuilder.setPermissions(missingPermissions)
                        .setStyle(2, R.style.Theme_Taopai_Light_PermissionDialog).get(this, 1))
                        .show(getFragmentManager(), (String) null);
            }
        }
    }

    /**
     * Private bridges to the superclass lifecycle methods. Within this class they are called only
     * from ipc$super.
     */
    private void super$onResume() {
        super.onResume();
    }

    private void super$onDestroy() {
        super.onDestroy();
    }

    private void super$onDestroyView() {
        super.onDestroyView();
    }

    private void super$onPause() {
        super.onPause();
    }

    private void super$onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }
}
