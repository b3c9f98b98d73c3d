package com.banking.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.banking.events.MessageResultEvent;
import com.banking.events.ResultStatusEvent;
import com.banking.events.ResultStatusOnlyEvent;
import com.banking.listeners.ResponseListener;
import com.banking.model.datacontainer.PayeeDataContainer;
import com.banking.model.request.beans.BillPayDataChangeObj;
import com.banking.model.request.beans.BillPayUserIdInfoObj;
import com.banking.model.request.beans.PayeeInfoObj;
import com.banking.model.request.beans.SecureConfigObj;
import com.banking.services.BillPayStartupService;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.BillPayUtils;

import java.util.ArrayList;

/**
 * Refreshes BillPay data.
 */
public final class BillPayDataSync {

    private static BillPayDataSync instance;

    ResultStatusEvent lastEvent = null;
    
    public static BillPayDataSync getInstance() {
        if (instance == null) {
            instance = new BillPayDataSync();
        }
        return instance;
    }

    /**
     * Starts the BillPayStartupService with the user ID info request (if
     * there is no session ID), the data change request, the secure config
     * request (if requested) and the payee request (if no payee data is
     * present).
     * 
     * @param context Context
     * @param checkDataIncomplete true to add the secure config request
     */
    public synchronized void refreshBillPayData(final Context context,
            final boolean checkDataIncomplete) {

        // A result kept from an earlier refresh is dropped before new requests are sent.
        lastEvent = null;
        
        final SessionState sessionState = SessionState.getInstance();
    	
        // Create list.
        final ArrayList reqs = new ArrayList();

        final boolean hasSessionId = BillPayUtils.hasSessionId(sessionState);
        // The user ID request is sent only when there is no session ID.
        if (!hasSessionId) {
            final BillPayUserIdInfoObj billPayReq = new BillPayUserIdInfoObj();
            billPayReq.setPriority(1);
            reqs.add(billPayReq);
        }

        final BillPayDataChangeObj dataChangeReq = new BillPayDataChangeObj();
        dataChangeReq.setPriority(1);
        reqs.add(dataChangeReq);

        // Only add this request if we need secure config data
        if (checkDataIncomplete) {
            reqs.add(new SecureConfigObj());
        }

        // Add Payee request if no payee data is present
        boolean requestPayee = true;
        final PayeeDataContainer payeeDataContainer = (PayeeDataContainer) SessionState
                .getInstance()
                .getDataContainer(PayeeDataContainer.class.getName());
        // Payees are requested, at priority 2, only when no PayeeDataContainer is stored.
        requestPayee = payeeDataContainer != null ? false : true;

        if (requestPayee) {
            final PayeeInfoObj obj = new PayeeInfoObj();
            obj.setPriority(2);
            reqs.add(obj);
        }

        // Receives the responses.
        SessionState.getInstance().billPayResponseListener = new MessageListenerImpl();

        final Intent intent = new Intent(context, BillPayStartupService.class);
        // Requests travel to the service as a parcelable list under "key_requests".
        intent.putParcelableArrayListExtra("key_requests",
                reqs);
        context.startService(intent);
    }

    
    private final class MessageListenerImpl implements ResponseListener {
        public void handleResponseMessage(Message msg) {
            ResultStatusEvent resultStatusEvent;
            // An arg1 of 2002 produces a status-only event. Any other value yields an event that
            // carries the whole message.
            if (msg.arg1 == 2002) {
            	// Result code 1001 is reported as 1000.
            	if (msg.arg2 == 1001) {
            		msg.arg2 = 1000;
            	}
            	
                resultStatusEvent = new ResultStatusOnlyEvent(
                        msg.arg2,
                        ResponseListener.StatusCode.fromCode(msg.arg1));
            } else {
                resultStatusEvent = new MessageResultEvent(
                        msg.arg2,
                        ResponseListener.StatusCode.fromCode(msg.arg1),
                        msg);
            }
            DeviceUtils.getEventBus().post(resultStatusEvent);
            // Kept so repostLastEvent can dispatch it again.
            lastEvent = resultStatusEvent;
        }
    }

	/**
     * Posts the last result event on the event bus again and clears it.
     */
    public synchronized void repostLastEvent() {
    	// The stored event is sent again at most once. Later calls do nothing until a new response
    	// arrives.
    	if(lastEvent != null) {	
	        DeviceUtils.getEventBus().post(lastEvent);
	        lastEvent = null;
    	}
    }
    
    /**
     * Clears Last Event
     */
    public synchronized void clearLastEvent() {
    	lastEvent = null;
    }
}
