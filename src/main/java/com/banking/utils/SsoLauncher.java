/*
 * Opens a single sign-on link in SSOBrowserActivity. It finds the navigation link with the given
 * id and gathers the user id, URL, title, user agent and an HMAC-SHA1 OAuth authorization string.
 * That string is built from consumer credentials in the vault and the session's tokens. If the
 * link, user id, URL, title or authorization is missing, it returns without starting anything. The
 * request headers reach the activity as a HashMap extra in the intent.
 */
package com.banking.utils;

import android.content.Context;
import android.content.Intent;

import com.banking.R;
import com.banking.activities.SSOBrowserActivity;
import com.banking.config.UserConfigurationProvider;
import com.banking.keystore.Vault;
import com.banking.keystore.VaultHelper;
import com.banking.keystore.VaultManager;
import com.banking.model.JSON.navigation.NavigationConfiguration;
import com.banking.model.JSON.navigation.NavigationLink;
import com.banking.model.JSON.navigation.NavigationSection;
import com.banking.oauth.OAuthSigner;
import com.banking.oauth.SignatureMethod;
import com.banking.session.SessionState;
import com.di.mobilesdk.errors.WrappedException;

import java.util.HashMap;
import java.util.List;

public final class SsoLauncher {
	public final static void openSsoLink(String id, Context context) {
		NavigationLink foundLink = null;
		
		NavigationConfiguration navigationConfiguration = UserConfigurationProvider.getUserConfiguration(NavigationConfiguration.class);

		List<NavigationSection> sections = navigationConfiguration.getNavigationSections();
		for(NavigationSection section : sections) {
			List<NavigationLink> links = section.getLinks();
			
			for(NavigationLink link : links) {
				// A null id throws here, since equals is called on it.
				if(id.equals(link.getId())) {
					foundLink = link;
					// break leaves only the inner loop, so scanning continues in later sections
					// and the last match found wins.
					break;
				}
			}
		}
		
		if(foundLink == null)
			return;

		String userId = SessionState.getInstance().userId;
		String url = foundLink.getUri().toString();
		// A null label gives an empty title, which the check below then rejects.
		String title = (foundLink.getLabel() != null) ? foundLink.getLabel().getString() : "";
		String authString = getSsoAuthorization();
		String userAgent = getUserAgent();

		// The user agent is not checked, so an empty agent still launches the browser.
		if(userId == null || DeviceUtils.isEmptyString(url) || DeviceUtils.isEmptyString(title) || DeviceUtils.isEmptyString(authString)) {
			return;
		}
		
		
		HashMap<String, String>  headerParams = new HashMap<String, String>();

		/* HTTP header values */
		headerParams.put("Connection", "Keep-Alive");
		headerParams.put("guid", userId);
		headerParams.put("diid", DeviceUtils.getStringResource(R.string.fiid));
		headerParams.put("intuit_offeringid", DeviceUtils.getStringResource(R.string.intuit_offeringid_val));
		// A new UUID for each launch, so every SSO request carries its own transaction id.
		headerParams.put("intuit_tid", DeviceUtils.generateUUID());
		headerParams.put("Content-Type", "text/plain");
		headerParams.put("Authorization", authString);
		headerParams.put("user-agent", userAgent);
		headerParams.put("intuit_sessionId", (SessionState.getInstance().intuitSessionId));
		
		Intent intent = new Intent(context, SSOBrowserActivity.class);
		
		// Needed because Android requires a new task flag when an activity is started from a
		// non-activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		intent.putExtra("KEY_SSO_REQUEST_URL",    url);
		intent.putExtra("KEY_SSO_WEBVIEW_TITLE",  title);
		// The HashMap travels as a Serializable extra.
		intent.putExtra("KEY_SSO_REQUEST_HEADER", headerParams);
	
		context.startActivity(intent);
	}
	
	/**
	 * Returns an empty string if the device utility throws.
	 */
	private static String getUserAgent() {
		String agent = "";
		try {
			agent = DeviceUtils.getUserAgent(AppConstants.DeviceType.MOBILE);
		} catch (WrappedException e) {
			new StringBuilder("Exception on getUser Agent").append(e.getMessage());
			DeviceUtils.checkLogEnabled();
		}
		return agent;
	}
	
	private static String getSsoAuthorization() {
		Vault v = VaultManager.getVault(VaultHelper.getPreferredVaultClass());
		String toReturn = "";
		
		try {
			String key = v.readValue("ConsumerKey");
			String secret = v.readValue("ConsumerSecret");
			// The signed URL is the signature URL resource filled with the fiid resource and the
			// session user id; any exception leaves an empty string.
			toReturn = OAuthSigner.buildAccessUrl(
					SignatureMethod.HMAC_SHA_1, key, secret, SessionState.getInstance().oauthToken, SessionState.getInstance().oauthTokenSecret,
					DeviceUtils.getString(R.string.sso_signature_url, DeviceUtils.getStringResource(R.string.fiid), SessionState.getInstance().userId), 0);
 			
		} catch (Exception e) {
			new StringBuilder("Error getting authorization string for SSO: ").append(e.getMessage());
			DeviceUtils.checkLogEnabled();
		}

		return toReturn;
	}
}
