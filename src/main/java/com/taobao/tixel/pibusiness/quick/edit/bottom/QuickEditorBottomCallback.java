/*
 * Receives the quick editor's bottom-bar taps, answers the unsaved-changes query and saves drafts.
 */
package com.taobao.tixel.pibusiness.quick.edit.bottom;

import kotlin.Metadata;

@Metadata
public interface QuickEditorBottomCallback {
    void onPreviewClick();

    void onNextClick();

    void onCancelClick();

    boolean hasUnsavedChanges();

    /**
     * Trigger to save draft.
     */
    void saveDraft(boolean notifyUser);

    /**
     * Bridge for calling saveDraft with its default argument.
     */
    @Metadata
    public final class SaveDraftDefaults {

        /**
         * If bit 1 of i is set, the argument counts as omitted and true replaces z. For example,
         * i=1 with z=false saves with true, while i=0 keeps false. A non-null obj throws.
         */
        public static void saveDraft(QuickEditorBottomCallback quickEditorBottomCallback, boolean z, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: saveDraft");
            } else {
                quickEditorBottomCallback.saveDraft((i & 1) != 0 ? true : z);
            }
        }
    }
}
