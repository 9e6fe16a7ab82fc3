// Stand-in for outside code: the API gateway client's per-call network settings, written from its callers.
package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MethodEnum;

/** Network settings of one call. */
public class MtopNetworkProp {
    public MethodEnum method = MethodEnum.GET;
}
