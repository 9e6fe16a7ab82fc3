// Stand-in for outside code: API gateway client, written from its callers.
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET("GET"),
    POST("POST"),
    HEAD("HEAD"),
    PATCH("PATCH");

    private final String method;

    MethodEnum(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
