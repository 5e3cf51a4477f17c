package com.tormerel.cheriandannyjoseph.candelaautomation.Coap;

import com.tormerel.cheriandannyjoseph.candelaautomation.OTA_Update_Activity;

/**
 * Sends OTA_Update_Activity's coap_payload to its module; the screen reads no reply.
 */
public class SendRequestTask_Update_Firmware extends CoapRequestTask {
    public SendRequestTask_Update_Firmware(OTA_Update_Activity screen) {
        super(screen.getClientApplication(), screen.servic_name, screen.coap_payload);
    }
}
