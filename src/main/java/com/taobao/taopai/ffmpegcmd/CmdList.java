/*
 * Builds an ffmpeg argument list fluently: each append adds one argument and returns the list for
 * chaining. toString joins the arguments with single spaces and does no quoting.
 */
package com.taobao.taopai.ffmpegcmd;

import java.util.ArrayList;

/**
 * Arguments of one ffmpeg command line, argv[0] first.
 */
public class CmdList extends ArrayList<String> {

    public CmdList append(String arg) {
        add(arg);
        return this;
    }

    public CmdList append(int arg) {
        add(String.valueOf(arg));
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String arg : this) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(arg);
        }
        return sb.toString();
    }
}
