/*
 * Extends the OAuth pair parsing by copying the token, token secret and expiry into SessionState
 * and setting SessionState.userId from the ficustomerId entry of xoauth_subjects. The vault must
 * be open; otherwise a VaultException escapes processResponse after params are already filled, and
 * no fields are copied.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.transport.ServerResponse;
import com.banking.session.SessionState;
import com.banking.keystore.VaultHelper;
import com.banking.keystore.VaultManager;
import com.intuit.security.VaultException;

import java.util.HashMap;
import java.util.Map;

/**
 * Processes responses to auth token requests.
 */
public final class OAuthTokenHandler extends OAuthHandlerBase {

       /**
        * Subject pairs taken from xoauth_subjects; like params, the map is kept across calls.
        */
       private Map<String,String> subjects = new HashMap<String,String>();

    @Override
    protected final BaseDataContainer parseResponse(final ServerResponse msg) throws Exception {
        // Always null, since OAuthHandlerBase.parseResponse returns null; the call only fills
        // params.
        BaseDataContainer result = super.parseResponse(msg);

        //secure access to the vault within a session
        if(!VaultManager.getVault(VaultHelper.getPreferredVaultClass()).isOpen()){
            throw new VaultException("Secure Vault Not Open",null);
        }

        // Each key is handled on its own, so the HashMap's iteration order does not change the
        // outcome.
        for (Map.Entry<String, String> pair : params.entrySet()) {
            final String key = pair.getKey();
            final String val = pair.getValue();

            if (oauthTokenKey.equals(key)) {
                SessionState.getInstance().oauthToken = val;
            } else if (tokenSecretKey.equals(key)) {
                SessionState.getInstance().oauthTokenSecret = val;
            }else if (tokenExpiryKey.equals(key)) {
                SessionState.getInstance().oauthTokenExpiry = val;
            }else if (key != null && key.equals("xoauth_subjects")){
                /*
                 * val=[fiid='mfi1234',mfiid='mfi45',ficustomerid='fi1234']
                 */
                int begin = val.indexOf('[');
                int end = val.lastIndexOf("]");
                // Without a ] the end index is -1 and substring throws; without a [ the substring
                // starts at index 0.
                String subjectString = val.substring(begin+1,end);
                String[] subjectSplit = subjectString.split(",");
                for (String sub : subjectSplit){
                    String[] object = sub.split("=",2);
                    // Example: [a='1',ficustomerid='x9'] yields subjects a=1 and ficustomerid=x9,
                    // with the single quotes stripped, so userId becomes x9.
                    subjects.put(object[0],(object.length == 1 ? "": object[1].replaceAll("^'|'$","")));
                }

                // The lookup ignores case, so ficustomerId in any letter case sets userId.
                for (Map.Entry<String, String> subject : subjects.entrySet()) {
                    if ("ficustomerId".equalsIgnoreCase(subject.getKey()) && subject.getValue() != null) {
                        SessionState.getInstance().userId = subject.getValue();
                    }
                }
            }
        }

        return result;
    }
}
