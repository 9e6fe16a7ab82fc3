package com.alibaba.marvel.java;

import androidx.annotation.Keep;

/** One step run inside an editor transaction; a return other than 0 cancels it. */
@Keep
public interface IAction {
    int exec();
}
