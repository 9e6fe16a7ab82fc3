// Stand-in for outside code: API gateway file upload, written from its callers. Files go through the
// app's uploader.
package mtopsdk.mtop.upload.domain;

public class UploadFileInfo {
    private String filePath;
    private String bizCode;
    private String ownerNick;
    private boolean privateData;

    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getBizCode() { return bizCode; }
    public void setBizCode(String bizCode) { this.bizCode = bizCode; }
    public String getOwnerNick() { return ownerNick; }
    public void setOwnerNick(String ownerNick) { this.ownerNick = ownerNick; }
    public boolean isPrivateData() { return privateData; }
    public void setPrivateData(boolean privateData) { this.privateData = privateData; }

    public boolean isValid() {
        return filePath != null && !filePath.isEmpty() && bizCode != null && !bizCode.isEmpty();
    }
}
