// Stand-in for outside code: hot-patch hook, written from its callers. Classes hold a null
// $ipChange field, so each method runs its own body; a patch would implement this interface.
package com.android.alibaba.ip.runtime;

public interface IpChange {
    Object ipc$dispatch(String methodId, Object... args);
}
