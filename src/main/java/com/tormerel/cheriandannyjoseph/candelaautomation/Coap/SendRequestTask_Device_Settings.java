/*
 * Links the shared CoAP sending to the device settings screen, which supplies the client, module
 * address and payload and gets the reply.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Coap;

import com.tormerel.cheriandannyjoseph.candelaautomation.Device_Setting_Main_Activity;

import de.uzl.itm.ncoap.message.CoapResponse;

import java.net.URI;

/**
 * Sends Device_Setting_Main_Activity's coap_payload to its module and hands the reply to its processResponse.
 */
public class SendRequestTask_Device_Settings extends CoapRequestTask {
    private final Device_Setting_Main_Activity screen;

    public SendRequestTask_Device_Settings(Device_Setting_Main_Activity screen) {
        super(screen.getClientApplication(), screen.servic_name, screen.coap_payload);
        this.screen = screen;
    }

    /**
     * Runs on the main thread after the background send, and only if a reply came back; otherwise
     * the screen hears nothing.
     */
    @Override
    protected void processResponse(CoapResponse response, URI uri, long duration) {
        screen.processResponse(response, uri, duration);
    }
}
