// Stand-in for outside code: API gateway client, written from its callers.
package mtopsdk.mtop.domain;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** Raw answer of one call: return code and message, JSON body, data part, HTTP status. */
public class MtopResponse implements java.io.Serializable {
    public static final String SUCCESS = "SUCCESS";
    public static final String ERRCODE_API_NOT_FOUND = "FAIL_SYS_API_NOT_FOUNDED";
    public static final String ERRCODE_NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";

    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private String[] ret;
    private byte[] bytedata;
    private transient JSONObject dataJsonObject;
    private Map<String, List<String>> headerFields;
    private int responseCode;
    public String mappingCode;
    private transient Object streamModeData;
    private transient mtopsdk.mtop.util.g mtopStat;

    public MtopResponse() {
    }

    public MtopResponse(String retCode, String retMsg) {
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    /** Reads api, v, ret and data from the body bytes. */
    public void parseJsonByte() {
        if (bytedata == null || bytedata.length == 0) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(bytedata, StandardCharsets.UTF_8));
            if (api == null) api = json.optString("api", null);
            if (v == null) v = json.optString("v", null);
            org.json.JSONArray arr = json.optJSONArray("ret");
            if (arr != null && arr.length() > 0) {
                ret = new String[arr.length()];
                for (int i = 0; i < arr.length(); i++) ret[i] = arr.optString(i);
                String first = ret[0];
                int sep = first.indexOf("::");
                retCode = sep < 0 ? first : first.substring(0, sep);
                retMsg = sep < 0 ? "" : first.substring(sep + 2);
            }
            dataJsonObject = json.optJSONObject("data");
        } catch (JSONException e) {
            retCode = "ANDROID_SYS_JSONDATA_PARSE_ERROR";
            retMsg = "bad response body";
        }
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(retCode);
    }

    public boolean isSessionInvalid() {
        return "FAIL_SYS_SESSION_EXPIRED".equals(retCode) || "ERR_SID_INVALID".equals(retCode);
    }

    public boolean isNetworkError() {
        return retCode != null && retCode.startsWith("ANDROID_SYS_NETWORK");
    }

    public boolean isSystemError() {
        return retCode != null && (retCode.startsWith("FAIL_SYS_") || retCode.startsWith("ANDROID_SYS_"));
    }

    public boolean isMtopServerError() {
        return responseCode >= 500;
    }

    public String getApi() { return api; }
    public void setApi(String api) { this.api = api; }
    public String getV() { return v; }
    public void setV(String v) { this.v = v; }
    public String getRetCode() { return retCode; }
    public void setRetCode(String retCode) { this.retCode = retCode; }
    public String getRetMsg() { return retMsg; }
    public void setRetMsg(String retMsg) { this.retMsg = retMsg; }
    public String[] getRet() { return ret; }
    public void setRet(String[] ret) { this.ret = ret; }
    public byte[] getBytedata() { return bytedata; }
    public void setBytedata(byte[] bytedata) { this.bytedata = bytedata; }
    public JSONObject getDataJsonObject() { return dataJsonObject; }
    public void setDataJsonObject(JSONObject dataJsonObject) { this.dataJsonObject = dataJsonObject; }
    public Map<String, List<String>> getHeaderFields() { return headerFields; }
    public void setHeaderFields(Map<String, List<String>> headerFields) { this.headerFields = headerFields; }
    public int getResponseCode() { return responseCode; }
    public void setResponseCode(int responseCode) { this.responseCode = responseCode; }
    public String getMappingCode() { return mappingCode; }
    public void setMappingCode(String mappingCode) { this.mappingCode = mappingCode; }
    public mtopsdk.mtop.util.g getMtopStat() { return mtopStat; }
    public void setMtopStat(mtopsdk.mtop.util.g mtopStat) { this.mtopStat = mtopStat; }

    public String getFullKey() {
        return api == null || v == null ? null : api + "$" + v;
    }

    @Override
    public String toString() {
        return "MtopResponse[api=" + api + ", v=" + v + ", retCode=" + retCode + ", retMsg=" + retMsg
                + ", responseCode=" + responseCode + "]";
    }
}
