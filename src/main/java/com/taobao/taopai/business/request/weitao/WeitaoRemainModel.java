/*
 * Serializable payload of the remaining-count response, which stores the count as a string.
 */
package com.taobao.taopai.business.request.weitao;

import java.io.Serializable;

public class WeitaoRemainModel implements Serializable {
    public String weitaoCount;
    public String userId;
    public String identity;

    public int getWeitaoCount() {
        // A null or non-numeric count such as "12a" yields 0, and "12" yields 12.
        try {
            return Integer.parseInt(weitaoCount);
        } catch (Exception e) {
            return 0;
        }
    }
}
