/*
 * Sends MCW requests and reacts to their results. sendRequest hands a request to NetworkService,
 * and handleResponseMessage handles results of the token-exchange and initiate requests. A
 * token-exchange result of 2002 copies the access token onto the shared McwTransaction and sends
 * the initiate request at once. An initiate result of 2002 ends the flow, and any other result of
 * these two requests becomes an McwErrorType through showError. Each handled result stores a new
 * McwState in SessionState and then posts an event on the bus.
 */
package com.banking.mcw;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.squareup.otto.Bus;
import com.banking.analytics.Analytics;
import com.banking.analytics.AnalyticsEvent;
import com.banking.analytics.TrackingPage;
import com.banking.events.CloseScreenEvent;
import com.banking.events.PayloadEvent;
import com.banking.events.ShowPinEvent;
import com.banking.listeners.ResponseListener;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.MCW.MCWAuthTokenDataContainer;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.request.beans.BaseInfoObj;
import com.banking.model.request.beans.InitiateMCWInteractionInfoObj;
import com.banking.services.NetworkService;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.MobileCashUtils;
import com.banking.utils.PreferenceStore;
import com.banking.utils.SessionTimer;

import java.net.HttpURLConnection;

public final class McwMessageHandler
        implements ResponseListener {

    public final Bus eventBus;
    public final McwTransaction transaction;
    private final McwRequestContext session;
    private final MobileCashUtils accountsUpdater;


    public McwMessageHandler (final Bus eventBus,
                              final McwRequestContext session,
                              final McwTransaction transaction,
                              final MobileCashUtils accountsUpdater) {

        this.session = session;
        this.eventBus = eventBus;
        this.transaction = transaction;
        this.accountsUpdater = accountsUpdater;
    }


    /**
     * Stores the error as the session's McwState with step ERROR before posting a PayloadEvent
     * with the type, so a subscriber that reads SessionState.mcwState during the bus dispatch
     * already sees the error step; the error page is tracked last.
     */
    private void showError(final McwErrorType errorType) {

        McwState mcwState = new McwState(errorType, MCWStep.ERROR);
        SessionState.getInstance().mcwState = mcwState;
        this.eventBus.post(
                new PayloadEvent(errorType)
        );
        Analytics.trackPage(TrackingPage.MCW_ERROR);
    }


    /**
     * Restarts the session timer, then stores the info object and this handler under the request
     * id before the service starts; the service intent carries nothing but that id.
     */
    public final void sendRequest(final BaseInfoObj obj) {

        SessionTimer.getInstance().resetElapsed();
        SessionTimer.getInstance().restartTimer();
        SessionState.getInstance().lastRequestType = obj.getRequestType();
        SessionState.getInstance().putInfoObj(obj, obj.getRequestId());
        long requestId = obj.getRequestId();
        SessionState.getInstance().putView(requestId, this);
        final Intent service = new Intent(DeviceUtils.getContext(), NetworkService.class);
        service.putExtra("requestId", obj.getRequestId());
        final Context context = DeviceUtils.getContext();
        context.startService(service);
    }


    @Override
    public final void handleResponseMessage (final Message msg) {
        // arg2 identifies the request, arg1 its result
        if (msg.arg2 == BaseRequestCreator.REQUEST_OAUTH2_TOKEN_EXCHANGE) {
            switch (msg.arg1) {

                case 2002:
                    // The token-exchange result container is fetched from SessionState by class
                    // name, and its access token is copied onto the transaction before the
                    // initiate request is built, so the transaction passed to that request already
                    // holds the token.
                    final MCWAuthTokenDataContainer container =
                            (MCWAuthTokenDataContainer)SessionState.getInstance().getDataContainer(MCWAuthTokenDataContainer.class.getName());
                    this.transaction.token = container.getAccessToken();

                    // The step moves to INITIATE and ShowPinEvent is posted before the initiate
                    // request goes out, so the screen can change without waiting for the next
                    // response.
                    McwState mcwState = new McwState(MCWStep.INITIATE);
                    SessionState.getInstance().mcwState = mcwState;
                    this.eventBus.post(
                            new ShowPinEvent()
                    );

                    final InitiateMCWInteractionInfoObj obj = new InitiateMCWInteractionInfoObj();
                    obj.setTransaction(this.transaction);
                    this.sendRequest(obj);
                    break;

                // Only result 2007 gets the network-specific type; any other result except 2002
                // falls to the unknown error.
                case 2007:
                    showError(McwErrorType.MCW_OAUTH2_NETWORK_ERROR);
                    break;

                default:
                    showError(McwErrorType.MCW_UNKNOWN_ERROR);
                    break;
            }
        } else if (msg.arg2 == BaseRequestCreator.REQUEST_INITIATE_MCW_INTERACTION) {
            switch (msg.arg1) {

                case 2002:
                    // Result 2002 of the initiate request clears the stored transaction, sets step
                    // SUCCESS, posts CloseScreenEvent and sets the updateAcc preference to true.
                    MobileCashUtils.clearMcwTransaction();
                    McwState mcwState = new McwState(MCWStep.SUCCESS);
                    SessionState.getInstance().mcwState = mcwState;
                    this.eventBus.post(
                            new CloseScreenEvent()
                    );
                    PreferenceStore.putBoolean("updateAcc", true);
                    Analytics.trackEvent(AnalyticsEvent.MOBILE_CASH_SUCCESS);
                    break;

                case 2007:
                    showError(McwErrorType.MCW_INTERACTION_NETWORK_ERROR);
                    break;

                default:
                    // For any other result, the stored error for this request picks the type: HTTP
                    // 400 gives the bad-request type and 401 the auth type. A missing container,
                    // or any other status such as 500, gives the unknown type.
                    final ErrorDataContainer edc =
                            SessionState.getInstance().getError(BaseRequestCreator.REQUEST_INITIATE_MCW_INTERACTION);

                    if (edc != null && edc.getHttpStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        showError(McwErrorType.MCW_INITIATE_BAD_REQUEST_ERROR);
                    } else if (edc != null && edc.getHttpStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        showError(McwErrorType.MCW_INITIATE_AUTH_ERROR);
                    } else {
                        showError(McwErrorType.MCW_UNKNOWN_ERROR);
                    }

                    break;
            }
        }
    }

}
