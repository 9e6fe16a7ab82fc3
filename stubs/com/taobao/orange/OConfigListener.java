// Stand-in for outside code: remote config service, written from its callers.
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener extends s {
}
