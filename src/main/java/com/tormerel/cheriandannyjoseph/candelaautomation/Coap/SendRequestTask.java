/*
 * Links the shared CoAP sending to the switch details screen, which supplies the client, module
 * address and payload and gets the reply.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Coap;

import com.tormerel.cheriandannyjoseph.candelaautomation.Module_Switch_Details_activity;

import de.uzl.itm.ncoap.message.CoapResponse;

import java.net.URI;

/**
 * Sends Module_Switch_Details_activity's coap_payload to its module and hands the reply to its processResponse.
 */
public class SendRequestTask extends CoapRequestTask {
    private final Module_Switch_Details_activity screen;

    public SendRequestTask(Module_Switch_Details_activity screen) {
        // The three values are read once here, so changing the screen's payload after the task is
        // created does not change what is sent.
        super(screen.getClientApplication(), screen.servic_name, screen.coap_payload);
        this.screen = screen;
    }

    @Override
    protected void processResponse(CoapResponse response, URI uri, long duration) {
        screen.processResponse(response, uri, duration);
    }
}
