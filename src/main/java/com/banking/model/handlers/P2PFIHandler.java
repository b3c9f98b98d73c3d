/*
 * Deserializes the XML body of a successful response into a P2PFIDataContainer, keeps it in the
 * protected fi field and returns it, so BaseHandler.processResponse stores it in SessionState.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Handler processing the retrieved FIs response.
 *
 */
public final class P2PFIHandler extends BaseHandler {

        protected P2PFIDataContainer fi;

        @Override
        protected final BaseDataContainer parseResponse(
                final ServerResponse msg) throws Exception {
                this.fi = serializer.read(
                        P2PFIDataContainer.class, new String(msg.body));
                return this.fi;
        }

}
