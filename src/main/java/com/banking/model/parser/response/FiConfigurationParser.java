/*
 * Saves the raw FI configuration body as a string through ConfigStorage, sets the session's FI
 * configuration to null, and returns no container. The body must be non-null.
 */
package com.banking.model.parser.response;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.transport.ServerResponse;
import com.banking.session.SessionState;
import com.banking.utils.ConfigStorage;

/**
 * Parser to process fi configuration json response.
 * 
 */
public final class FiConfigurationParser extends ErrorResponseParser {

	@Override
	public final BaseDataContainer parseResponse(ServerResponse response) throws Exception {
		String responseString = new String(response.body);
		ConfigStorage.saveUnsecuredConfig(responseString);
		SessionState.getInstance().setFiConfiguration(null);
		return null;
	}


}
