/*
 * Links the shared CoAP sending to the routine viewing screen, which supplies the client, module
 * address and payload and gets the reply.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Coap;

import com.tormerel.cheriandannyjoseph.candelaautomation.OLD.View_Routine_Activity;

import de.uzl.itm.ncoap.message.CoapResponse;

import java.net.URI;

/**
 * Sends View_Routine_Activity's coap_payload to its module and hands the reply to its processResponse.
 */
public class SendRequestTask_ViewRoutine extends CoapRequestTask {
    private final View_Routine_Activity screen;

    public SendRequestTask_ViewRoutine(View_Routine_Activity screen) {
        super(screen.getClientApplication(), screen.servic_name, screen.coap_payload);
        this.screen = screen;
    }

    /**
     * Called on the main thread, and only when the request returned a reply; a failed send never
     * calls the screen.
     */
    @Override
    protected void processResponse(CoapResponse response, URI uri, long duration) {
        screen.processResponse(response, uri, duration);
    }
}
