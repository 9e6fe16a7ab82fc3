/*
 * Base builder that packs options into an argument Bundle and creates a fragment with it.
 * Subclasses add their own keys by overriding fillArguments and calling super first. The two get
 * overloads choose how a result is routed: through a target fragment with a request code, or
 * through a request code stored in the arguments for the activity.
 */
package com.taobao.taopai.business.ui.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class FragmentBuilder<F extends Fragment> {

	static final String KEY_REQUEST_CODE = "request-code";
	static final String KEY_EXTRAS = "extras";
	
	/**
	 * Created lazily on the first putExtra; it stays null, and is not written to the arguments,
	 * when no extra was added.
	 */
	private Bundle extras;
	
	private void ensureExtras() {
        if (extras == null) {
			extras = new Bundle();
		}
	}

	protected void fillArguments(Bundle b) {
		if (null != extras) {
			b.putBundle(KEY_EXTRAS, extras);
		}
	}

	public F get(Fragment targetFragment, int requestCode) {
		Bundle b = new Bundle();
		fillArguments(b);
		F f = newFragment();
		f.setArguments(b);
		f.setTargetFragment(targetFragment, requestCode);
		return f;
	}

	public F get(OnActivityResult activity, int requestCode) {
		Bundle b = new Bundle();
		fillArguments(b);
		b.putInt(KEY_REQUEST_CODE, requestCode);
		F f = newFragment();
		f.setArguments(b);
		return f;
	}

	protected abstract F newFragment();
	
	public FragmentBuilder<F> putExtra(String key, int value) {
		ensureExtras();
		extras.putInt(key, value);
		return this;
	}
	
}
