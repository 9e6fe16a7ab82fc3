// Stand-in for outside code: message container framework type, written from its callers.
package com.taobao.message.container.common.custom.protocol;

public interface OpenContext {
}
