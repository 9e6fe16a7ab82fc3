/*
 * Plain holder pairing a public numeric id with two package-visible strings, name and voiceName.
 */
package com.taobao.tixel.pibusiness.edit.tts;

public class TtsVoice
{
    String name;

    String voiceName;

    public int id;


    public TtsVoice(int id, String name, String voiceName) {
        this.id = id;
        this.name = name;
        this.voiceName = voiceName;
    }
}
