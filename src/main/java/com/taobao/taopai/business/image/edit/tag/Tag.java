package com.taobao.taopai.business.image.edit.tag;

/**
 * One tag on an image: its text, the item it points to (if any), the side its box shows on, and
 * its place, either as a point in the label group (realX/realY, -1 when unknown) or as a fraction
 * of the group's size (posX/posY). Saved in drafts as JSON.
 */
public class Tag {
    private String tagName;
    private String coverUrl;
    private String itemId;
    private String direction = "right";
    private int index = -1;
    private float realX = -1;
    private float realY = -1;
    private float posX;
    private float posY;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getRealX() {
        return realX;
    }

    public void setRealX(float realX) {
        this.realX = realX;
    }

    public float getRealY() {
        return realY;
    }

    public void setRealY(float realY) {
        this.realY = realY;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }
}
