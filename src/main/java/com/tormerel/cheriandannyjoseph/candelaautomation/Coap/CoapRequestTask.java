package com.tormerel.cheriandannyjoseph.candelaautomation.Coap;

import android.os.AsyncTask;
import android.util.Log;

import de.uzl.itm.ncoap.application.client.CoapClient;
import de.uzl.itm.ncoap.message.CoapMessage;
import de.uzl.itm.ncoap.message.CoapResponse;

import java.net.URI;

/**
 * The sending that every SendRequestTask shares: the screen's payload goes to the module at
 * host (its IP) with the CoAP method code given to execute (2 = POST), and a reply is handed to
 * processResponse on the main thread. No reply within the timeout hands on nothing.
 */
public abstract class CoapRequestTask extends AsyncTask<Long, Void, CoapResponse> {
    public static final int PORT = 5683;
    public static final String PATH = "/module";
    private static final long TIMEOUT = 5000;
    private final CoapClient client;
    private final String host;
    private final String payload;
    private URI uri;
    private long duration;

    protected CoapRequestTask(CoapClient client, String host, String payload) {
        this.client = client;
        this.host = host;
        this.payload = payload;
    }

    @Override
    protected CoapResponse doInBackground(Long... method) {
        long start = System.currentTimeMillis();
        try {
            uri = new URI("coap", null, host, PORT, PATH, null, null);
            CoapResponse response = client.sendCoapRequest(method[0].intValue(), uri, payload.getBytes(CoapMessage.CHARSET), TIMEOUT);
            duration = System.currentTimeMillis() - start;
            return response;
        } catch (Exception e) {
            Log.e("CoAP", "Request to " + host + " failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(CoapResponse response) {
        if (response != null) {
            processResponse(response, uri, duration);
        }
    }

    protected void processResponse(CoapResponse response, URI uri, long duration) {
    }
}
