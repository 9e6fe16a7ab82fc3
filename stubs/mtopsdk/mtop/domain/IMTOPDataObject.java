// Stand-in for outside code: API gateway client, written from its callers.
package mtopsdk.mtop.domain;

import java.io.Serializable;

/** Marker for request and response beans. */
public interface IMTOPDataObject extends Serializable {
}
