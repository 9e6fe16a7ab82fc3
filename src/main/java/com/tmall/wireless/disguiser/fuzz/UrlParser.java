/*
 * Splits URLs and query strings into parts and reads their query parameters. parse fills the base
 * URL, query and anchor from a full URL, while fromQuery sets only the query string. Before
 * parsing, getQueryParam matches a regex against the raw query; after parseParams has decoded the
 * pairs into queryParams once, it reads that map. The static parseQueryParams stands apart and
 * returns pairs without decoding them.
 */
package com.tmall.wireless.disguiser.fuzz;

import anet.channel.util.af;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlParser {
    /**
     * Set to 1 by parse and 2 by fromQuery.
     */
    protected byte urlType;
    protected String url;
    protected String baseUrl;
    protected String label;
    protected String queryString;
    /** URL参数，由 {@link UrlParser#parseParams()} 填充 */
    public Map<String, String> queryParams;
    protected String charset = "utf-8";
    /** 已经解析过一次 */
    protected boolean parsed = false;
    protected java.net.URLDecoder decoder = new URLDecoder();

    /** url解析 */
    public static UrlParser parse(String url) {
        UrlParser urlObj = new UrlParser();
        urlObj.urlType = 1;
        urlObj.url = url;
        String[] parts = url.split("\\?", 2);
        urlObj.baseUrl = parts[0];
        urlObj.queryString = parts.length > 1 ? parts[1] : "";
        parts = url.split("#", 2);
        urlObj.label = parts.length > 1 ? parts[1] : null;
        return urlObj;
    }

    /** query部分解析 */
    public static UrlParser fromQuery(String query) {
        UrlParser urlObj = new UrlParser();
        urlObj.urlType = 2;
        urlObj.queryString = query;
        return urlObj;
    }

    /** 按名查询参数 */
    public String getQueryParam(String name) {
        String value = null;
        if (parsed) {
            value = queryParams.get(name);
        } else {
            String[] parts = queryString.split("#");
            // The name goes into the pattern unescaped, so regex characters in it act as regex.
            // Values found this way are not URL-decoded, while those read after parseParams are:
            // for "a=1&b=x%20y", name "b" gives "x%20y" here.
            Pattern p = Pattern.compile("(^|&)" + name + "=([^&]*)");
            Matcher mch = p.matcher(parts[0]);
            value = mch.find() ? mch.group(2) : null;
        }
        return value;
    }

    /** 第一次解析参数 */
    public UrlParser parseParams() throws UnsupportedEncodingException {
        // 只解析一次
        if (parsed) {
            return this;
        }
        // 跟在``#``后的是锚点，不属于本身的query
        String[] parts = queryString.split("#");
        String[] pairs = parts[0].split("&");
        queryParams = new HashMap<String, String>(pairs.length);
        for (String pair : pairs) {
            // Pairs that do not split into exactly two pieces, such as "flag" or "a=b=c", are
            // skipped. When a key repeats, the last value wins.
            String[] keyval = pair.split("=");
            if (keyval.length == 2) {
                queryParams.put(keyval[0], URLDecoder.decode(keyval[1], charset));
            }
        }
        parsed = true;
        return this;
    }

    public static Map<String,String> parseQueryParams(String url){
        Map<String,String> kvs = new HashMap<String,String>();
        // Takes the text between the first "?" and any second one, and values are stored without
        // URL decoding.
        String queryString = url.split("\\?")[1];
        if(af.isBlank(queryString)){
            return kvs;
        }
        String[] entries = queryString.split("&");
        String[] kv = null;
        for(int i=0;i<entries.length;i++){
            kv = entries[i].split("=");
            if(kv.length==2){
                kvs.put(kv[0], kv[1]);
            }
        }
        return kvs;
    }
}
