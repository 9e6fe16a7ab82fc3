package com.brinoro.core;

/** A request resumed from a breakpoint of an earlier, unfinished upload. */
public interface a extends k {
}
