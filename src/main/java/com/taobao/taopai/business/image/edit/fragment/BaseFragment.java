/*
 * Base fragment that inflates the layout a subclass names, reaches the editor component through
 * its activity, and reports show and hide changes to one optional listener. onResume replays a
 * shown event while visible, so the listener and subclass overrides also hear about returns from
 * the background.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.EditorComponent;
import com.taobao.taopai.business.common.ObjectLocator;

public abstract class BaseFragment extends Fragment {

  private OnHiddenChangedListener mOnHiddenChangedListener;

  protected final EditorComponent getComponent() {
    // The host activity must implement ObjectLocator, or this cast fails.
    return ((ObjectLocator<?>) getActivity()).locate(null, EditorComponent.class);
  }

  public abstract int getLayoutResId();

  @Nullable
  @Override
  public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Not attached here; the fragment manager adds the view to container.
    return inflater.inflate(getLayoutResId(), container, false);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (mOnHiddenChangedListener != null) {
      mOnHiddenChangedListener.onHiddenChanged(this, hidden);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (isVisible()) {
      onHiddenChanged(false);
    }
  }

  public void setOnHiddenChangedListener(OnHiddenChangedListener onHiddenChangedListener) {
    mOnHiddenChangedListener = onHiddenChangedListener;
  }

  public interface OnHiddenChangedListener {
    void onHiddenChanged(Fragment fragment, boolean hidden);
  }
}
