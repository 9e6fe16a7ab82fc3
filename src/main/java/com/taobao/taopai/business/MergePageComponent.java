package com.taobao.taopai.business;

import com.taobao.taopai.business.common.BaseActivity;

/**
 * The merge page's component; it injects nothing yet.
 */
public interface MergePageComponent {

    void inject(TPMergeVideoActivity activity);

    interface Builder {
        Builder setActivity(BaseActivity activity);

        MergePageComponent get();
    }
}
