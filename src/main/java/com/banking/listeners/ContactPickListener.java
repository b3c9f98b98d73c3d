package com.banking.listeners;

import com.banking.model.datacontainer.p2p.P2PContactEntry;

/**
 * Receives the one P2P contact entry that was picked.
 */
public interface ContactPickListener {
    void onContactPicked(P2PContactEntry contact);
}
