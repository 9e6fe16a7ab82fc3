// Stand-in for the publishing kit's selected goods item (read from the user extras as JSON).
package com.taobao.taopai.business.unipublish.goodselect;

/** A goods item the user picked for the post. */
public class OnionSelectGood {
    private String itemId;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
