/*
 * Shows a toast when an edit text goes over its limit, filling the at_most_add_word string with
 * the word limit's maxLength.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.taobao.android.layoutmanager.BundleManager.R;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.TextResolver;
import com.taobao.tao.flexbox.layoutmanager.util.ToastUtil;

class EditTextLimitCallback implements EditTextResolver.LimitCallback {
    final EditTextResolver resolver;
    final TextResolver wordLimit;

    EditTextLimitCallback(EditTextResolver resolver, TextResolver wordLimit) {
        this.resolver = resolver;
        this.wordLimit = wordLimit;
    }

    @Override
    public void onLimitExceeded() {
        // The toast and the format string both use the resolver's context, and String.format puts
        // wordLimit.maxLength into the string's placeholder.
        ToastUtil.show(resolver.context, String.format(
                resolver.context
                        .getString(R.string.at_most_add_word),
                wordLimit.maxLength));
    }

}
