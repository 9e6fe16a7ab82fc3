// Stand-in for outside code: the security guard SDK (its encrypted key store is native and not in this build), written from its callers.
package com.alibaba.wireless.security.framework;

import com.alibaba.wireless.security.open.SecException;

/** Passes a numbered command with its arguments to the security plugins. */
public interface IRouterComponent {
    Object doCommand(int commandId, Object... args) throws SecException;
}
