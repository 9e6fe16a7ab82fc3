// Stand-in for the taopai SDK's saved project format: the publish choices of a project.
package com.taobao.taopai.business.project.json;

import java.io.Serializable;

public class PublishOptions1 implements Serializable {
    public String videoTitle;
    public String videoDesc;
    public String topicId;
    public String topicName;
    public boolean saveToDCIM;
}
