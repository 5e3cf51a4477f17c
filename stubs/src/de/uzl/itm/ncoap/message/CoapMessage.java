/*
 * Stand-in for nCoAP's CoapMessage, which no registry serves: only the members the app calls.
 */
package de.uzl.itm.ncoap.message;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class CoapMessage {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
}
