/*
 * Serializable result of a goods-list fetch: a hasNext flag plus a list of GoodsItemDTO entries,
 * each describing one item with string fields. FetchGoodsListBusiness takes this object from the
 * response's getData() and passes it to its listener. It may also pass null instead when the reply
 * had no body.
 */
package com.taobao.taopai.business.qianniu.request;

import java.io.Serializable;
import java.util.List;

public class FetchGoodsResultModel implements Serializable {


    /**
     * hasNext : false
     * data : [{"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品22","itemId":"241821430965"},
     * {"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品21","itemId":"252019510084"},
     * {"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品20","itemId":"138839635325"},
     * {"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品19","itemId":"175398640970"},
     * {"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品18","itemId":"263792744885"},
     * {"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品17","itemId":"205137573718"},
     * {"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品16","itemId":"147693148638"},
     * {"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品15","itemId":"142062213333"},
     * {"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品14","itemId":"183762662326"},
     * {"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品13","itemId":"205149422168"},
     * {"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品12","itemId":"252059367613"},
     * {"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品11","itemId":"145349511953"},
     * {"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品10","itemId":"190831383388"},
     * {"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品9","itemId":"178834119641"},
     * {"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品8","itemId":"212007170738"},
     * {"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品7","itemId":"139204914290"},
     * {"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品6","itemId":"170978408627"},
     * {"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品5","itemId":"135475010166"},
     * {"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品4","itemId":"143807975484"},
     * {"category":"","picUrl":"../pages/assets/icon/icon.jpg","title":"测试商品3","itemId":"183776278473"}]
     */

    public boolean hasNext;
    /**
     * Items of the fetched page in response order; the sample above shows twenty entries together
     * with hasNext false.
     */
    public List<GoodsItemDTO> data;

    /**
     * One goods entry. Every field is a string, including itemId, so long ids such as 241821430965
     * are kept as received, with no numeric parsing.
     */
    public static class GoodsItemDTO implements Serializable{
        /**
         * category :
         * picUrl : ../pages/assets/icon/icon.jpg
         * title : 测试商品22
         * itemId : 241821430965
         */

        public String category;
        /**
         * The sample value is a relative path, so this is not guaranteed to be an absolute URL.
         */
        public String picUrl;
        public String title;
        public String itemId;

    }
}
