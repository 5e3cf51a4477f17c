/*
 * Stand-in for nCoAP's CoapClient, which no registry serves: only the members the app calls. It
 * hands each CoAP exchange on to Eclipse Californium.
 */
package de.uzl.itm.ncoap.application.client;

import de.uzl.itm.ncoap.message.CoapResponse;

import java.net.URI;

import org.eclipse.californium.core.coap.CoAP;
import org.eclipse.californium.core.coap.OptionSet;
import org.eclipse.californium.core.coap.Request;
import org.eclipse.californium.core.network.CoapEndpoint;
import org.eclipse.californium.core.network.config.NetworkConfig;

public class CoapClient {
    private CoapEndpoint endpoint;

    /**
     * Sends one request with the given method code (2 = POST) and waits for the reply; null when
     * none came within the timeout or the request could not be sent.
     */
    public synchronized CoapResponse sendCoapRequest(int methodCode, URI uri, byte[] payload, long timeoutMillis)
            throws Exception {
        if (endpoint == null) {
            endpoint = new CoapEndpoint.Builder().setNetworkConfig(NetworkConfig.createStandardWithoutFile()).build();
            endpoint.start();
        }
        org.eclipse.californium.core.CoapClient client = new org.eclipse.californium.core.CoapClient(uri);
        client.setEndpoint(endpoint);
        client.setTimeout(timeoutMillis);
        Request request = new Request(CoAP.Code.valueOf(methodCode));
        request.setPayload(payload);
        org.eclipse.californium.core.CoapResponse response = client.advanced(request);
        if (response == null) {
            return null;
        }
        OptionSet options = response.getOptions();
        return new CoapResponse(response.getPayload(), options.hasBlock2() ? options.getBlock2().getNum() : -1);
    }

    public synchronized void shutdown() {
        if (endpoint != null) {
            endpoint.destroy();
            endpoint = null;
        }
    }
}
