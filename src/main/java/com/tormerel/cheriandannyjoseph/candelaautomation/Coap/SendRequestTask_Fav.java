package com.tormerel.cheriandannyjoseph.candelaautomation.Coap;

import com.tormerel.cheriandannyjoseph.candelaautomation.Fragment.FavouritesFragment;

/**
 * Sends FavouritesFragment's coap_payload to its module; the screen reads no reply.
 */
public class SendRequestTask_Fav extends CoapRequestTask {
    public SendRequestTask_Fav(FavouritesFragment screen) {
        super(screen.getClientApplication(), screen.servic_name, screen.coap_payload);
    }
}
