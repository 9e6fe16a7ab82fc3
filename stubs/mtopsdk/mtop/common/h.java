// Stand-in for outside code: API gateway client, written from its callers.
package mtopsdk.mtop.common;

/** Event handed to a listener callback. */
public class h {
    public Object data;
}
