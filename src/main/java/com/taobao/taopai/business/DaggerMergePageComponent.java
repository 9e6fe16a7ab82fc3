/*
 * Meets the merge-page component contract without wiring anything. The constructor does nothing
 * with the BaseActivity it receives, and inject(TPMergeVideoActivity) has an empty body. Even so,
 * the builder requires setActivity to have been called with a non-null activity before get()
 * returns a component.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.common.BaseActivity;

import dagger.internal.Preconditions;

public final class DaggerMergePageComponent implements MergePageComponent {
    private DaggerMergePageComponent(BaseActivity setActivityParam) {

    }

    public static MergePageComponent.Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(TPMergeVideoActivity tpMergeVideoActivity) {
    }

    private static final class Builder implements MergePageComponent.Builder {
        private BaseActivity setActivity;

        @Override
        public MergePageComponent get() {
            Preconditions.checkBuilderRequirement(setActivity, BaseActivity.class);
            return new DaggerMergePageComponent(setActivity);
        }

        @Override
        public DaggerMergePageComponent.Builder setActivity(BaseActivity setActivityParam) {
            this.setActivity = Preconditions.checkNotNull(setActivityParam);
            return this;
        }
    }
}
