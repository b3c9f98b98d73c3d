package com.banking.model.handlers;

import android.text.TextUtils;

import com.banking.R;
import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.BillPayUserDataContainer;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.transport.ServerResponse;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;

/**
 * This class receives the response for the BillPay user request and stores
 * the returned login id and e-mail address in the session
 * 
 */
public final class BillPayUserHandler extends BillPayErrorHandler
{

    /* (non-Javadoc)
     * @see com.banking.model.handlers.BaseHandler#processResponse(com.banking.model.transport.ServerResponse)
     */
    @Override
    public final int processResponse(ServerResponse response)
            throws Exception
    {
        ErrorDataContainer errorDataContainer;
        // Set first so every error stored below is keyed to this request.
        lastRequestType = response.requestType;

        if (!isSuccessStatus(response))
        {
            errorDataContainer = parseError(response);
            // If error parsing yields null, no error is stored, but 2008 is still returned.
            if (errorDataContainer != null)
                SessionState.getInstance().setError(lastRequestType, errorDataContainer);
            return 2008;
        }
        else if (response.body != null)
        {
            parseResponse(response);

            // parseResponse has just overwritten billPayLoginId, so this checks this response only; a
            // null or empty login id falls through to the error.
            if (!TextUtils.isEmpty(SessionState.getInstance().billPayLoginId))
                return 2002;

            /**
             * When no login id was returned, create an error container
             * and set it as an error.
             */
            errorDataContainer = new ErrorDataContainer();
            errorDataContainer.setErrorType("USER_ERROR");
            errorDataContainer.setErrorMessage(DeviceUtils.getStringResource(R.string.bill_noCustomerID));
            errorDataContainer.setErrorCode("bill_noCustomerID");

            SessionState.getInstance().setError(lastRequestType, errorDataContainer);
        }
        // A success status with a null body also ends here, with no error stored.
        return 2008;
    }

    @Override
    protected final BaseDataContainer parseResponse(ServerResponse response)
            throws Exception
    {

        BillPayUserDataContainer data = serializer.read(BillPayUserDataContainer.class, new String(response.body));

        // Both session fields are overwritten on every parse, with null if the body lacks the
        // value.
        SessionState.getInstance().billPayLoginId = data.getLoginId();
        SessionState.getInstance().billPayEmail = data.getEmailAddress();

        return null;
    }
}
