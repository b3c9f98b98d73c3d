package com.banking.listeners;

import com.banking.model.datacontainer.p2p.P2PContactEntry;

/**
 * Receives the one P2P contact entry whose edit button was tapped.
 */
public interface ContactPickListener {
    void onContactEditRequested(P2PContactEntry contact);
}
