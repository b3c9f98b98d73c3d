/*
 * Splits a successful auth token response body into key/value pairs in params for subclasses to
 * read; returning null means BaseHandler.processResponse stores nothing in SessionState.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.transport.ServerResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Processes responses to auth token requests.
 */
public abstract class OAuthHandlerBase extends BaseHandler {
    /**
     * Parameters parsed from the response body.
     */
    protected final Map<String, String> params = new HashMap<String, String>();

  protected final String oauthTokenKey = "OAuth oauth_token";
  protected final String consumerKeyKey = "OAuth oauth_consumer_key";
  protected final String consumerSecretKey = "oauth_consumer_secret";
  protected final String tokenSecretKey = "oauth_token_secret";
  protected final String tokenExpiryKey = "oauth_token_expiry";
  protected final String customerIdKey = "ficustomerId";

  @Override
    protected BaseDataContainer parseResponse(final ServerResponse msg) throws Exception {
      final String[] elements = new String(msg.body).split(", ");
      for (final String e : elements) {
            final String[] pair = e.split("=", 2);
            // Example: 'OAuth oauth_token="abc"' becomes key OAuth oauth_token with value abc,
            // matching oauthTokenKey; a piece without = maps to an empty string, and params is not
            // cleared between calls.
            params.put(pair[0], (pair.length == 1 ? "" : pair[1].replaceAll("^\"|\"$", "").trim()));
        }
        return null;
    }
}
