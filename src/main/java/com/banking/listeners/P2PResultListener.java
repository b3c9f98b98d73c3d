package com.banking.listeners;

import android.os.Bundle;

import com.banking.p2p.P2PManager.P2PState;

/**
 * Receives P2P transaction outcomes keyed by request code, and authentication state results.
 */
public interface P2PResultListener {
    void onTransactionResult(int requestCode, Bundle extras, int resultCode);
    void onTransactionError(int requestCode, Bundle bundle);
    void onAuthResult(P2PState state);
}
