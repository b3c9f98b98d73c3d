/*
 * Takes the consumer key and secret from the params map inherited from OAuthHandlerBase, after
 * calling its parseResponse. It returns them in a ClientCredentialSuccessDC and writes both into
 * the preferred secure vault.
 */
package com.banking.model.handlers;

import com.banking.keystore.Vault;
import com.banking.keystore.VaultHelper;
import com.banking.keystore.VaultManager;
import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.ClientCredentialSuccessDC;
import com.banking.model.transport.ServerResponse;
import com.intuit.security.VaultException;

public final class ClientCredentialSuccessHandler extends OAuthHandlerBase
{
    @Override
    protected final BaseDataContainer parseResponse(ServerResponse response)
            throws Exception
    {
        super.parseResponse(response);

        ClientCredentialSuccessDC dc = new ClientCredentialSuccessDC();
        dc.setConsumerKey(params.get("OAuth oauth_consumer_key"));
        dc.setConsumerSecret(params.get("oauth_consumer_secret"));

        Vault secureVault = VaultManager.getVault(VaultHelper.getPreferredVaultClass());

        // A closed vault stops with VaultException before anything is written, so the call fails
        // instead of returning the container.
        if (!secureVault.isOpen())
        {
            throw new VaultException("Secure Vault Not Open", null);
        }

        secureVault.writeValue("ConsumerKey", dc.getConsumerKey());
        secureVault.writeValue("ConsumerSecret", dc.getConsumerSecret());

        return dc;
    }
}
