/*
 * Mutable holder for undo-related editor state: a tag set, an enabled flag that starts false, and
 * a reference to an EditorModelHolder.
 */
package com.taobao.tixel.pimarvel.undo;

import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;

import java.util.HashSet;

import kotlin.Metadata;

@Metadata
public final class EditorState {
	private final HashSet<String> tags = new HashSet<>();
	private EditorModelHolder baseEnv;
	private boolean enabled;

	/**
	 * Returns the live set rather than a copy, so callers add and remove tags on this state
	 * directly.
	 */
	public HashSet<String> getTags() {
		return this.tags;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setBaseEnv(EditorModelHolder baseEnv) {
		this.baseEnv = baseEnv;
	}

	public EditorModelHolder getMBaseEnv() {
		return this.baseEnv;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
