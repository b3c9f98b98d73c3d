/*
 * Starts a mobile cash transaction on the IntentService worker thread by beginning its OAuth2
 * token exchange. The transaction is read from the intent and wrapped in a McwMessageHandler with
 * the event bus and a new request context. The starting step is then published, and the exchange
 * request is sent through that handler.
 */
package com.banking.services;

import android.app.IntentService;
import android.content.Intent;

import com.banking.events.AlertDismissedEvent;
import com.banking.mcw.MCWStep;
import com.banking.mcw.McwMessageHandler;
import com.banking.mcw.McwRequestContext;
import com.banking.mcw.McwState;
import com.banking.mcw.McwTransaction;
import com.banking.model.request.beans.OAuth2TokenExchangeInfoObj;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.MobileCashUtils;

public class MCWService extends IntentService {

    public MCWService() {
        super("mcwservice");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        McwTransaction transaction = (McwTransaction) intent.getSerializableExtra("mcwTransactionKey");
        McwMessageHandler handler = new McwMessageHandler(DeviceUtils.getEventBus(), new McwRequestContext(), transaction, new MobileCashUtils());
        // The flow starts at TOKEN_EXCHANGE, and that state is published through mcwState
        // before the exchange request is sent.
        McwState state = new McwState(MCWStep.TOKEN_EXCHANGE);
        SessionState.getInstance().mcwState = state;
        // Posted on the same bus the handler was built with, before the exchange request is sent.
        handler.eventBus.post(new AlertDismissedEvent());
        OAuth2TokenExchangeInfoObj exchangeInfoObj = new OAuth2TokenExchangeInfoObj();

        exchangeInfoObj.setTransaction(handler.transaction);
        handler.sendRequest(exchangeInfoObj);
    }
}
