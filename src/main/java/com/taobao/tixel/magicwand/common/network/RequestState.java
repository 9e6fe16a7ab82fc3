/*
 * Plain copy of a paging position: the next page number and whether more pages remain.
 */
package com.taobao.tixel.magicwand.common.network;

public class RequestState {
    public int currentPage = 1;
    public boolean hasNextPage = true;
}
