/*
 * Request body held fully in memory as a byte array, with its headers map and owning HttpRequest
 * kept alongside. It offers no stream, so callers use getBytes.
 */
package mtopsdk.network;

import java.io.InputStream;
import java.util.Map;

import mtopsdk.network.domain.RequestBody;

class BytesBody extends RequestBody {
    final Map headers;
    final byte[] bytes;
    final HttpRequest owner;

    BytesBody(HttpRequest httpRequest, Map headers, byte[] bytes) {
        owner = httpRequest;
        this.headers = headers;
        this.bytes = bytes;
    }

    @Override
    public long contentLength() {
        // A null array reports a length of 0 instead of throwing.
        return bytes != null ? bytes.length : 0;
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public InputStream byteStream() {
        return null;
    }


}
