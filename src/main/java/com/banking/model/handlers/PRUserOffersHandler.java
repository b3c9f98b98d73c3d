/*
 * Deserializes the XML body of a successful response into a PRUserOffersDataContainer and returns
 * it for BaseHandler.processResponse to store in SessionState; malformed XML throws out of
 * processResponse.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.PRUserOffersDataContainer;
import com.banking.model.transport.ServerResponse;

/**
 * Handler processing the retrieved PR user offers response.
 *
 */
public final class PRUserOffersHandler extends BaseHandler {

	@Override
	protected final BaseDataContainer parseResponse(
			final ServerResponse msg) throws Exception {
		PRUserOffersDataContainer images = serializer.read(
				PRUserOffersDataContainer.class, new String(msg.body));
		return images;
	}

}
