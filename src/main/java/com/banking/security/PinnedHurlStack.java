/*
 * Supplies Volley with connections whose socket factory enforces certificate pinning through
 * PinningTrustManager over a TLSv1.2 context. The factory is built once, in the constructor. If
 * building it fails, the constructor still completes: the error is stored, and each later
 * connection that needs the factory fails with an IOException carrying it. When
 * DeviceUtils.isHttpSimProd() returns true, connections are returned as the parent creates them,
 * with no pinned factory set.
 */
package com.banking.security;

import com.android.volley.toolbox.HurlStack;
import com.banking.utils.DeviceUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class PinnedHurlStack extends HurlStack
{
    private SSLSocketFactory    socketFactory;
    private RuntimeException    factoryError;

    public PinnedHurlStack(String[] pins)
    {
        try
        {
            socketFactory = createSocketFactory(pins);
        }
        catch (IllegalStateException e)
        {
            // Each HTTPS connection then fails with this cause; the queue is still built.
            factoryError = e;
        }
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException
    {
        HttpURLConnection connection = super.createConnection(url);

        if (!DeviceUtils.isHttpSimProd())
        {
            // socketFactory is null only when the constructor caught a failure, so factoryError is
            // the cause passed on here.
            if (socketFactory == null)
                throw new IOException(factoryError);

            HttpsURLConnection https = (HttpsURLConnection) connection;

            https.setSSLSocketFactory(socketFactory);
        }

        return connection;
    }

    private static SSLSocketFactory createSocketFactory(String[] pins)
    {
        SSLSocketFactory factory;

        try
        {
            TrustManager[] manager = new TrustManager[] { new PinningTrustManager(pins) };
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

            keyManagerFactory.init(null, null);

            KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();
            SSLContext context = SSLContext.getInstance("TLSv1.2");

            context.init(keyManagers, manager, new SecureRandom());
            factory = context.getSocketFactory();
        }
        catch (Exception e)
        {
            // Every failure above becomes this single type, including a pin that is not valid
            // Base64 or a missing algorithm, and the constructor catches this type.
            throw new IllegalStateException("Unable to create pinned socket factory", e);
        }

        return factory;
    }
}
