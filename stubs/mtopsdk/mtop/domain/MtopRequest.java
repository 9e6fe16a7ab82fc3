// Stand-in for outside code: API gateway client, written from its callers.
package mtopsdk.mtop.domain;

import java.util.Map;

/** API name, version, flags and the JSON data string of one call. */
public class MtopRequest implements IMTOPDataObject {
    private String apiName;
    private String version;
    private String data = "{}";
    private boolean needEcode;
    private boolean needSession;
    public Map<String, String> dataParams;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    public Map<String, String> getDataParams() {
        return dataParams;
    }

    public void setDataParams(Map<String, String> dataParams) {
        this.dataParams = dataParams;
    }

    public String getKey() {
        return apiName == null || version == null ? null : (apiName + "$" + version).toLowerCase();
    }

    public boolean isLegalRequest() {
        return apiName != null && !apiName.isEmpty() && version != null && !version.isEmpty();
    }

    @Override
    public String toString() {
        return "MtopRequest [apiName=" + apiName + ", version=" + version + ", data=" + data + "]";
    }
}
