/*
 * Adds nothing to BaseTicket; carries only a handle, with url left unset.
 */
package com.taobao.phenix.request.result;

import com.taobao.phenix.display.RequestHandle;

public class DefaultTicket extends BaseTicket {
    public DefaultTicket(RequestHandle ticket) {
        super(ticket);
    }
}
