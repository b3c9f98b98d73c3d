package com.banking.model.parser.response;

import com.banking.model.JSON.JSONError;
import com.banking.model.transport.ServerResponse;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.google.gson.GsonBuilder;

/**
 * Parser class returning a parsed error data container.
 * 
 */
public class ErrorResponseParser extends BaseHandler {
	
	@Override
	protected final ErrorDataContainer parseError(ServerResponse serverResponse) throws Exception {
		// Responses whose contentType equals "application/xml", in any case, go to the inherited
		// parser. Everything else is read as JSON. contentType must not be null here.
		if (serverResponse.body == null)
			return null;
		if(serverResponse.contentType.equalsIgnoreCase("application/xml"))
			return super.parseError(serverResponse);
		else {
			
			JSONError errorResp = new GsonBuilder().create().fromJson(new String(serverResponse.body), JSONError.class);
			ErrorDataContainer errorContainer = new ErrorDataContainer();
			// Only the first errorInfo entry is copied. If the body, the list or that entry is
			// missing or empty, an empty container is returned instead of an error.
			if (errorResp != null && errorResp.getErrorInfo() != null && !errorResp.getErrorInfo().isEmpty() && errorResp.getErrorInfo().get(0)!=null) {
				errorContainer.setStatusMessage(errorResp.getStatusMessage());
				errorContainer.setErrorType(errorResp.getErrorInfo().get(0).getErrorType());
				errorContainer.setErrorCode(errorResp.getErrorInfo().get(0).getErrorCode());
				errorContainer.setErrorMessage(errorResp.getErrorInfo().get(0).getErrorMessage());
			}
			return errorContainer;
		}
		
	}
}
