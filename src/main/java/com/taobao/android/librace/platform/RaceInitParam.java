package com.taobao.android.librace.platform;

/**
 * How the effect engine starts: with its own GL context or not, drawing to the screen or not, and
 * the business line and scene that billing records.
 */
public class RaceInitParam {
    public boolean withContext;
    public boolean toScreen;
    public String bizLine;
    public String bizScene;
}
