// Stand-in for outside code: API gateway client, written from its callers.
package mtopsdk.mtop.common;

/** Base type of all call listeners. */
public interface g {
}
