/*
 * Backend that prints each record to a given PrintStream as one line "[L, tag] message", where L
 * is a level letter. A stack trace follows when a throwable is given. The five level methods
 * differ only in the letter they pass to print.
 */
package com.taobao.tixel.log;

import java.io.PrintStream;

public final class PrintStreamLogger extends LogBackend {

    private final PrintStream out;

    public PrintStreamLogger(PrintStream out) {
        this.out = out;
    }

    /**
     * For example, w("Cam", "slow", null) prints the line "[W, Cam] slow" and nothing more. A
     * non-null throwable adds its stack trace to the same stream, below that line.
     */
    private void print(char level, String tag, String msg, Throwable tr) {
        out.print('[');
        out.print(level);
        out.print(", ");
        out.print(tag);
        out.print("] ");
        out.println(msg);
        if (tr != null) {
            tr.printStackTrace(out);
        }
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        print('D', tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        print('E', tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        print('I', tag, msg, tr);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        print('V', tag, msg, tr);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        print('W', tag, msg, tr);
    }

}
