// Stand-in for outside code: the usage-charge record of the shooting kit (scene, domain, counts).
package com.taobao.android.taopai.charge.data;

public class TpChargeBean {
    public final String sceneName;
    public final String eventDomain;
    public final String contentType;
    public final String compositeAmount;
    public final String toolCount;

    TpChargeBean(Builder b) {
        sceneName = b.sceneName;
        eventDomain = b.eventDomain;
        contentType = b.contentType;
        compositeAmount = b.compositeAmount;
        toolCount = b.toolCount;
    }

    @Override
    public String toString() {
        return "scene=" + sceneName + " domain=" + eventDomain + " content=" + contentType + " amount=" + compositeAmount
                + " tools=" + toolCount;
    }

    public static class Builder {
        private String sceneName;
        private String eventDomain = "default";
        private String contentType;
        private String compositeAmount;
        private String toolCount;

        public Builder setSceneName(String v) {
            sceneName = v;
            return this;
        }

        public Builder setEventDomain(String v) {
            eventDomain = v;
            return this;
        }

        public Builder setContentType(String v) {
            contentType = v;
            return this;
        }

        public Builder setCompositeAmount(String v) {
            compositeAmount = v;
            return this;
        }

        public Builder setToolCount(String v) {
            toolCount = v;
            return this;
        }

        public TpChargeBean build() {
            return new TpChargeBean(this);
        }
    }
}
