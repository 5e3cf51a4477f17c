/*
 * Links the shared CoAP sending to the schedule editing screen, which supplies the client, module
 * address and payload and gets the reply.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Coap;

import com.tormerel.cheriandannyjoseph.candelaautomation.OLD.EditScheduleActivity;

import de.uzl.itm.ncoap.message.CoapResponse;

import java.net.URI;

/**
 * Sends EditScheduleActivity's coap_payload to its module and hands the reply to its processResponse.
 */
public class SendRequestTask_Edit_Routine extends CoapRequestTask {
    private final EditScheduleActivity screen;

    public SendRequestTask_Edit_Routine(EditScheduleActivity screen) {
        // The payload is captured at construction, so the screen must set coap_payload before
        // creating the task.
        super(screen.getClientApplication(), screen.servic_name, screen.coap_payload);
        this.screen = screen;
    }

    @Override
    protected void processResponse(CoapResponse response, URI uri, long duration) {
        screen.processResponse(response, uri, duration);
    }
}
