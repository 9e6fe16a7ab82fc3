// Stand-in for outside code: the analytics SDK core (records go to the log; no server), written from its callers.
package com.alibaba.analytics.core.db;

/** Base of the classes the analytics store keeps; their @Column fields are stored. */
public class Entity {
}
