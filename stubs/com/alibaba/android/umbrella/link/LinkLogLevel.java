// Stand-in for outside code: the umbrella link-log levels.
package com.alibaba.android.umbrella.link;

public enum LinkLogLevel {
    DEBUG, INFO, WARN, ERROR
}
