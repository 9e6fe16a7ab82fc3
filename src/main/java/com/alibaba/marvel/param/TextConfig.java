package com.alibaba.marvel.param;

/** Parameters of a text clip. */
public class TextConfig extends BaseParam {
    public String text;
    public String fontPath;
}
