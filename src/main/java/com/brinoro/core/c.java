package com.brinoro.core;

import java.util.List;

/** Receives the unfinished uploads of one group. */
public interface c {
    void i(String groupId, List<m> list);
}
