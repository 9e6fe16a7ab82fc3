/*
 * Models a sentence as a timed BaseWord that owns its Word entries, parsed from the JSON "words"
 * array. choose, unChoose, setCurrent and unCurrent update the sentence's own flag and then
 * cascade to every word. The bulk delete, undelete and reset methods touch only the words and
 * leave the sentence's own deleted flag alone. A Word adds parentIndex and counts as empty when
 * its text is empty.
 */
package com.taobao.tixel.magicwand.business.speecheditor;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

@Keep
public class Sentences extends BaseWord {

    @JSONField(name = "words")
    public List<Word> mWordList = new ArrayList<>();

    @Override
    public boolean isEmpty() {
        // A null list and an empty list both count as empty.
        if (mWordList == null || mWordList.isEmpty()) {
            return true;
        }
        // Exactly one word with empty text also counts as empty, but two empty words do not,
        // because only the single-word case is checked.
        return (mWordList.size() == 1) && mWordList.get(0).isEmpty();
    }

    public boolean isAllWordDelete() {
        // An empty sentence returns false here, so it is never reported as fully deleted.
        if (isEmpty()) {
            return false;
        }
        for (Word word : mWordList) {
            if (!word.isDelete()) {
                return false;
            }
        }
        return true;
    }

    public boolean isAllWordChoose() {
        // Unlike isAllWordDelete, there is no emptiness guard here, so an empty list returns true.
        for (Word word : mWordList) {
            if (!word.isChoose()) {
                return false;
            }
        }
        return true;
    }

    public void deleteAllWord() {
        for (Word word : mWordList) {
            word.delete();
        }
    }

    public void unDeleteAllWord() {
        for (Word word : mWordList) {
            word.unDelete();
        }
    }

    public void resetAllWordState() {
        for (Word word : mWordList) {
            word.resetState();
        }
    }

    @Override
    public void setCurrent() {
        super.setCurrent();
        for (Word word : mWordList) {
            word.setCurrent();
        }
    }

    @Override
    public void choose() {
        super.choose();
        for (Word word : mWordList) {
            word.choose();
        }
    }

    @Override
    public void unChoose() {
        super.unChoose();
        for (Word word : mWordList) {
            word.unChoose();
        }
    }

    /**
     * Clears only the sentence's own chosen bit and leaves every word chosen, unlike the cascading
     * unChoose.
     */
    public void unChooseSelf() {
        super.unChoose();
    }

    @Override
    public void unCurrent() {
        super.unCurrent();
        for (Word word : mWordList) {
            word.unCurrent();
        }
    }

    @Keep
    public static class Word extends BaseWord {
        public int parentIndex;

        @Override
        public boolean isEmpty() {
            return TextUtils.isEmpty(mText);
        }
    }
}
