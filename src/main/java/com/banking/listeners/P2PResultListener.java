package com.banking.listeners;

import android.os.Bundle;

import com.banking.p2p.P2PManager.P2PState;

/**
 * Receives P2P request outcomes keyed by request type, and the resolved P2P state.
 */
public interface P2PResultListener {
    void onRequestFailed(int requestType, Bundle extras, int errorCode);
    void onRequestSucceeded(int requestType, Bundle bundle);
    void onStateResolved(P2PState state);
}
