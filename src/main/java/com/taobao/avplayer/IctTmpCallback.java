package com.taobao.avplayer;

/**
 * The host's answers to what an interactive component asks of it through the weex module: follow,
 * business data, back cover, opening a video, share and showing the components.
 */
public interface IctTmpCallback {
    void addFollow(String instanceId, String callback);

    String getBizData();

    void openBackCover(int status);

    void openVideo(int currentPosition, int videoItemInfo);

    void setVideoClickable(boolean clickable);

    void share(int shareType, int index, int isDisplayStatus);

    void showAllInteractiveCmp(boolean show);
}
