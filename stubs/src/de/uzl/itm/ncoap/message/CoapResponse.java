/*
 * Stand-in for nCoAP's CoapResponse, which no registry serves: only the members the app calls.
 */
package de.uzl.itm.ncoap.message;

import java.nio.charset.Charset;

public class CoapResponse extends CoapMessage {
    private final Content content;
    private final long block2Number;

    public CoapResponse(byte[] payload, long block2Number) {
        this.content = new Content(payload);
        this.block2Number = block2Number;
    }

    public Content getContent() {
        return content;
    }

    /** The number of the last block received, -1 when the reply came in one piece. */
    public long getBlock2Number() {
        return block2Number;
    }

    /** The reply's payload, read as text the way nCoAP's buffer is read. */
    public static class Content {
        private final byte[] bytes;

        Content(byte[] bytes) {
            this.bytes = bytes == null ? new byte[0] : bytes;
        }

        public String toString(Charset charset) {
            return new String(bytes, charset);
        }
    }
}
