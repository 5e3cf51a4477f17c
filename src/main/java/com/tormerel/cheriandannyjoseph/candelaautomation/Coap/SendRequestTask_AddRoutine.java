/*
 * Links the shared CoAP sending to the add-routine screen, which supplies the client, module
 * address and payload and gets the reply.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Coap;

import com.tormerel.cheriandannyjoseph.candelaautomation.OLD.add_routine_time_freq;

import de.uzl.itm.ncoap.message.CoapResponse;

import java.net.URI;

/**
 * Sends add_routine_time_freq's coap_payload to its module and hands the reply to its processResponse.
 */
public class SendRequestTask_AddRoutine extends CoapRequestTask {
    private final add_routine_time_freq screen;

    public SendRequestTask_AddRoutine(add_routine_time_freq screen) {
        super(screen.getClientApplication(), screen.servic_name, screen.coap_payload);
        this.screen = screen;
    }

    /**
     * Called on the main thread, and only when the request returned a reply; a failed request
     * never reaches the screen.
     */
    @Override
    protected void processResponse(CoapResponse response, URI uri, long duration) {
        screen.processResponse(response, uri, duration);
    }
}
