/*
 * Callback through which the title form's listeners report taps, title edits, tab choices and
 * panel changes, and through which they ask whether to offer suggestions.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle;

import com.taobao.umipublish.richedit.hashtag.HashtagListener;

public interface PublishTitleCallback extends HashtagListener {
    void onHashtagClick();

    /**
     * TitleFocusListener asks this when the title gains focus; the result sets the hashtag
     * button's state.
     */
    boolean shouldShowSuggestions();

    void onFriendClick();

    void onTitleChanged();

    void onSuggestionSelected(int tab, int position, String content);

    void onPanelVisibilityChanged(int visibility);

    /**
     * ShowFirstTabListener passes 0 and ShowSecondTabListener passes 1.
     */
    void onTabSelected(int index);

    void onHashtagItemClick(int position);

    void onBrandClick();

    void onShopClick();
}
