// Stand-in for outside code: message container framework type, written from its callers.
package com.taobao.message.container.common.layer;

public interface ILayerManager {
}
