/*
 * Loads a draft into the given MarvelBox, with a Context for the loader to use.
 */
package com.taobao.tixel.pibusiness.scriptgen;

import android.content.Context;

import com.taobao.tixel.pimarvel.marvel.MarvelBox;

public interface ScriptGenDraftLoader {
    void loadDraft(Context context, MarvelBox marvelBox);
}
