/*
 * Turns a user configuration JSON body into a UserConfigurationDataContainer with Gson, with
 * PostConversionAdapterFactory registered. It then stores the container's navigation configuration
 * through ConfigStorage and returns the container.
 */
package com.banking.model.parser.response;

import com.banking.model.JSON.PostConversionAdapterFactory;
import com.banking.model.JSON.userConfiguration.UserConfigurationDataContainer;
import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.transport.ServerResponse;
import com.banking.utils.ConfigStorage;
import com.google.gson.GsonBuilder;

/**
 * Parser to process user configuration json response.
 * 
 */
public final class UserConfigurationParser extends ErrorResponseParser {

	@Override
	public final BaseDataContainer parseResponse(ServerResponse response) throws Exception {
		String responseString = new String(response.body);
		UserConfigurationDataContainer userDataContainer = new GsonBuilder()
																  .registerTypeAdapterFactory(new PostConversionAdapterFactory())
																  .create().fromJson(responseString, UserConfigurationDataContainer.class);
		// Requires a non-empty JSON body, because fromJson returns null for empty input and this
		// line dereferences the result before anything is saved.
		ConfigStorage.saveNavigationConfig(userDataContainer.getNavigationConfiguration());
		return userDataContainer;
	}
}
