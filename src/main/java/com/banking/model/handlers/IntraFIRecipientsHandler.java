package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.intraFI.IntraFIRecipientsDataContainer;
import com.banking.model.transport.ServerResponse;
import com.banking.session.SessionState;

/**
 * Handles Intra FI Recipient fetch results.
 */
public final class IntraFIRecipientsHandler extends BaseHandler {
    @Override
    public final int processResponse(final ServerResponse msg)
            throws Exception {
        // On success the base call stores any parsed container. On failure it calls parseError
        // below.
        int result = super.processResponse(msg);
        if (2002 == result) {
            SessionState ss = SessionState.getInstance();
            // If the success stored nothing, for example because the body was null, an empty
            // container is added so one is always present.
            if (ss.getDataContainer(IntraFIRecipientsDataContainer.class.getName()) == null) {
                ss.putDataContainer(new IntraFIRecipientsDataContainer());
            }
        } else if (2008 == result) {
            SessionState ss = SessionState.getInstance();
            //always set an empty container as error
            IntraFIRecipientsDataContainer container = new IntraFIRecipientsDataContainer();
            container.setError(true);
            // Reached only if parseError returned normally, so an error container is put a second
            // time here.
            ss.putDataContainer(container);
        }
        return result;
    }

    @Override
    protected final ErrorDataContainer parseError(final ServerResponse msg)
        throws Exception {
        // The error container is stored before parsing, so it is in place even if the error body
        // fails to parse and this method throws.
        SessionState ss = SessionState.getInstance();
        //always set an empty container as error
        IntraFIRecipientsDataContainer container = new IntraFIRecipientsDataContainer();
        container.setError(true);
        ss.putDataContainer(container);
        //and then proceed with parsing the error normally (so we can still show an error message)
        return super.parseError(msg);
    }

    @Override
    protected final BaseDataContainer parseResponse(final ServerResponse msg) throws Exception {
        return serializer.read(IntraFIRecipientsDataContainer.class,
                new String(msg.body));
    }
}
