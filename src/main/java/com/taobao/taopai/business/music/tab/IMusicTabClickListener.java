package com.taobao.taopai.business.music.tab;

/**
 * A tab of the music page was tapped.
 */
public interface IMusicTabClickListener {

    void onRecommendClick();

    void onLikeClick();

    void onExtraClick();
}
