/*
 * A Clip built with kind 8 that carries text, a speaker, a volume, a type code and its own
 * ClipTransform. The defaults are type 1, volume -1 and a new transform.
 */
package com.taobao.tixel.magicwand.business.edit.word;

import com.taobao.tixel.magicwand.business.edit.ClipEditable;
import com.taobao.tixel.magicwand.business.edit.ClipTransform;
import com.taobao.tixel.magicwand.business.edit.TransformProvider;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;

public class WordItem extends Clip implements TransformProvider, ClipEditable {
    private ClipTransform options;
    private String speaker;
    private String mText;
    private int type2;
    private int volume;

    public WordItem() {
        super(8);
        this.options = new ClipTransform();
        this.type2 = 1;
        this.volume = -1;
    }

    @Override
    public ClipTransform getTransform() {
        return this.options;
    }

    public int getVolume() {
        return this.volume;
    }

    public boolean isSpeakable() {
        int type = this.type2;
        // True for types 2, 3, 4, 5 and 7. The default type 1 gives false, as does 6, for example.
        return type == 2 || type == 3 || type == 4 || type == 5 || type == 7;
    }

    public String getSpeaker() {
        return this.speaker;
    }

    public int getType2() {
        return this.type2;
    }

    public String getText() {
        return this.mText;
    }

    public void setType(int type) {
        this.type2 = type;
    }

    @Override
    public void copyFrom(Clip clip) {
        super.copyFrom(clip);
        // A source that is not a WordItem only copies the base Clip fields.
        if (clip instanceof WordItem) {
            WordItem wordItem = (WordItem) clip;
            this.type2 = wordItem.type2;
            this.mText = wordItem.mText;
            this.volume = wordItem.volume;
            this.speaker = wordItem.speaker;
            // This item takes copy() of the source's transform instead of sharing the source's
            // reference.
            this.options = wordItem.options.copy();
        }
    }

    public void setText(String str) {
        this.mText = str;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setSpeaker(String str) {
        this.speaker = str;
    }
}
