/*
 * Holds one captured HTTP exchange (method, headers, query and response text) and turns it into
 * forms ready for display. getJsonObj parses the response text from its first brace and caches the
 * resulting object. getRequestQuery splits the query at the question mark. getRequests builds a
 * method and header listing once and keeps it in the requests buffer.
 */
package com.tmall.wireless.disguiser.charles.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NetParameter implements Serializable {

    public StringBuffer response_jsonText;
    public StringBuffer requests;
    public String request_query;
    public String request_method;
    public Map<String, String> request_header;
    private JSONObject jsonObj;

    /**
     * Parsing runs only while jsonObj is null and response_jsonText is set, so a failed parse is
     * tried again on the next call and returns null until then. Any text before the first brace is
     * dropped: "cb({...})" is handed to JSONObject as "{...})".
     */
    public JSONObject getJsonObj() {
        try{
            if(jsonObj ==null &&response_jsonText !=null){
                String text = response_jsonText.toString();
                int length = text.length();
                int index = text.indexOf("{");
                // indexOf gives -1 when there is no brace, and resetting it to 0 keeps the whole
                // text so substring does not throw.
                if(index<0||index>=length){
                    index=0;
                }
                text = text.substring(index);
                jsonObj  = new JSONObject(text);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    public String getRequestQuery() {
        if(!TextUtils.isEmpty(request_query)){
            // Splits at every "?" but joins only the first two pieces with a blank line: "/a?x=1"
            // becomes "/a\n\nx=1", and anything after a second "?" is dropped.
            String[] ss = request_query.split("\\?");
            if(ss.length>1){
                return ss[0]+"\n\n"+ss[1];
            }else{
                return request_query;
            }
        }else{
            return "";
        }
    }

    public String getRequests() {
        // The listing is built only while the buffer is empty, so header changes made after the
        // first call do not show. A null method is printed as "null".
        if(TextUtils.isEmpty(requests)){
            requests = new StringBuffer();
            requests.append("method : "+request_method+"\n\n");
            if(request_header!=null){
                Set set = request_header.entrySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry mapEntry = (Map.Entry) iterator.next();
                    String key = (String) mapEntry.getKey();
                    String value = (String) mapEntry.getValue();
                    requests.append(key+" : "+value+"\n\n");
                }
            }
        }
        return requests.toString();
    }
}
