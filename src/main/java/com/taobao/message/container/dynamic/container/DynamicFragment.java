/*
 * A Fragment that forwards activity and permission results to its own ContainerDelegate after the
 * Fragment superclass handles them; back presses are not routed through here.
 */
package com.taobao.message.container.dynamic.container;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class DynamicFragment extends Fragment {

    /**
     * Each fragment owns a separate delegate, so only the components in this fragment's delegate
     * receive these events.
     */
    private ContainerDelegate delegate = new ContainerDelegate();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
