/*
 * Holds five on/off switches for a bubble's abilities: delete, scale, rotate, move and text input.
 * The instance initializer turns all five on, so a new instance starts fully enabled. Each setter
 * changes only its own flag and returns the same instance, so calls can be chained, as defaults()
 * does.
 */
package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

public class BubbleFeatures {

    /**
     * Chains three setters on a fresh instance; since the initializer already set them true, all
     * five flags come back enabled.
     */
    public static BubbleFeatures defaults(){
        return new BubbleFeatures().setDeleteEnabled(true).setScaleEnabled(true).setRotateEnabled(true);
    }


    private boolean deleteEnabled;
    private boolean scaleEnabled;
    private boolean rotateEnabled;
    private boolean moveEnabled;
    private boolean inputEnabled;

    {
        // Runs before the constructor body, so every creation path, including the empty
        // constructor, starts from all flags on.
        deleteEnabled = true;
        scaleEnabled = true;
        rotateEnabled = true;
        moveEnabled = true;
        inputEnabled = true;
    }

    public BubbleFeatures() {
    }

    public boolean isDeleteEnabled() {
        return deleteEnabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public boolean isRotateEnabled() {
        return rotateEnabled;
    }

    public boolean isMoveEnabled() {
        return moveEnabled;
    }

    /**
     * Whether the bubble shows its text input icon.
     */
    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public BubbleFeatures setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
        return this;
    }

    public BubbleFeatures setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
        return this;
    }

    public BubbleFeatures setMoveEnabled(boolean moveEnabled) {
        this.moveEnabled = moveEnabled;
        return this;
    }

    public BubbleFeatures setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
        return this;
    }

    public BubbleFeatures setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
        return this;
    }
}
