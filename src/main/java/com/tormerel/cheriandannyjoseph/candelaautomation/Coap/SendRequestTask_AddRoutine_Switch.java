/*
 * Links the shared CoAP sending to the routine switch screen, which supplies the client, module
 * address and payload and gets the reply.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Coap;

import com.tormerel.cheriandannyjoseph.candelaautomation.OLD.Routine_Switch_Details;

import de.uzl.itm.ncoap.message.CoapResponse;

import java.net.URI;

/**
 * Sends Routine_Switch_Details's coap_payload to its module and hands the reply to its processResponse.
 */
public class SendRequestTask_AddRoutine_Switch extends CoapRequestTask {
    private final Routine_Switch_Details screen;

    public SendRequestTask_AddRoutine_Switch(Routine_Switch_Details screen) {
        // Client, address and payload are taken from the screen once, when the task is built;
        // later changes to the screen's fields are not sent.
        super(screen.getClientApplication(), screen.servic_name, screen.coap_payload);
        this.screen = screen;
    }

    @Override
    protected void processResponse(CoapResponse response, URI uri, long duration) {
        screen.processResponse(response, uri, duration);
    }
}
