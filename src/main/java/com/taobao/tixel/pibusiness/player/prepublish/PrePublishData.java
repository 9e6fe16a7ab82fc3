/*
 * Mutable holder for one pre-publish video item's text, price and media sources. The video and the
 * cover are each stored both as a URL and as a local path, and the class has only getters and
 * setters with no logic.
 */
package com.taobao.tixel.pibusiness.player.prepublish;

@kotlin.Metadata
public final class PrePublishData {
    /**
     * Every field starts as an empty string, so getters return non-null until a setter runs.
     * Setters accept any value, including null, and the getter then returns it unchanged.
     */
    private String contentTitle = "";
    private String coverPath = "";
    private String coverUrl = "";
    private String description = "";
    private String itemPrice = "";
    private String itemSubtitle = "";
    private String itemTitle = "";
    private String videoPath = "";
    private String videoUrl = "";

    public final String getItemTitle() {
        return this.itemTitle;
    }

    public final String getVideoUrl() {
        return this.videoUrl;
    }

    public final String getCoverUrl() {
        return this.coverUrl;
    }

    public final String getContentTitle() {
        return this.contentTitle;
    }

    public final String getItemSubtitle() {
        return this.itemSubtitle;
    }

    public final String getVideoPath() {
        return this.videoPath;
    }

    public final String getCoverPath() {
        return this.coverPath;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getItemPrice() {
        return this.itemPrice;
    }

    /**
     * The price is kept as a string, so no number check or formatting happens here.
     */
    public final void setItemPrice(String str) {
        this.itemPrice = str;
    }

    public final void setVideoUrl(String str) {
        this.videoUrl = str;
    }

    public final void setVideoPath(String str) {
        this.videoPath = str;
    }

    public final void setCoverUrl(String str) {
        this.coverUrl = str;
    }

    public final void setCoverPath(String str) {
        this.coverPath = str;
    }

    public final void setItemTitle(String str) {
        this.itemTitle = str;
    }

    public final void setContentTitle(String str) {
        this.contentTitle = str;
    }

    public final void setItemSubtitle(String str) {
        this.itemSubtitle = str;
    }

    public final void setDescription(String str) {
        this.description = str;
    }
}
