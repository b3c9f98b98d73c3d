/*
 * Checks server certificates in two stages. First, the platform's default X509TrustManager must
 * accept the chain. Then the SHA-256 hash of at least one certificate's encoded public key must
 * equal one of the Base64 pins given at construction. Client checks and accepted issuers pass
 * straight to the default manager. A pin mismatch is reported to Analytics but throws only when
 * pins were supplied, so an empty or null pin array leaves just the default validation in force.
 */
package com.banking.security;

import android.util.Base64;

import com.banking.analytics.Analytics;
import com.banking.analytics.TrackingPage;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class PinningTrustManager implements X509TrustManager
{
    /**
     * Arrays use identity for equals and hashCode in a HashSet, so duplicate pins are not merged,
     * and a lookup must loop and compare with Arrays.equals.
     */
    private HashSet<byte[]>     pinnedHashes;
    private X509TrustManager    defaultTrustManager;

    public PinningTrustManager(String[] pins) throws NoSuchAlgorithmException, KeyStoreException
    {
        pinnedHashes = decodePins(pins);

        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore initialises the factory with the platform's default trusted CAs, and the
        // first X509TrustManager it returns is kept.
        factory.init((KeyStore) null);

        for (TrustManager manager : factory.getTrustManagers())
        {
            if (manager instanceof X509TrustManager)
            {
                defaultTrustManager = (X509TrustManager) manager;
                break;
            }
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        ensureDefaultTrustManager();
        // This call throws on any chain the default manager rejects, so pins are compared only for
        // chains that already validate.
        defaultTrustManager.checkServerTrusted(chain, authType);

        boolean isTrusted = false;

        // Any certificate in the chain may match, whether leaf, intermediate or root.
        for (X509Certificate certificate : chain)
        {
            if (isPinned(certificate))
            {
                isTrusted = true;
                break;
            }
        }

        if (!isTrusted)
        {
            StringBuilder builder = new StringBuilder();

            builder.append("checkServerTrusted Failed ");
            builder.append(chain[0].getPublicKey().getEncoded().toString());

            Analytics.trackPage(TrackingPage.TRACK_HTTPS_PINNING_FAILURE);

            // With no pins, every chain arrives here untrusted, so skipping the throw lets the
            // connection proceed after the analytics event.
            if (!pinnedHashes.isEmpty())
                throw new CertificateException(builder.toString());
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        ensureDefaultTrustManager();
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        ensureDefaultTrustManager();

        return defaultTrustManager.getAcceptedIssuers();
    }

    private static byte[] sha256(byte[] key)
    {
        byte[] hash;

        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(key);
            hash = digest.digest();
        }
        catch (NoSuchAlgorithmException e)
        {
            // With no SHA-256 provider the hash is null, and Arrays.equals then matches no pin.
            hash = null;
            e.getMessage();
        }

        return hash;
    }

    private synchronized boolean isPinned(X509Certificate certificate) throws CertificateException
    {
        boolean isPinned = false;
        byte[] sha256 = sha256(certificate.getPublicKey().getEncoded());

        for (byte[] hash : pinnedHashes)
        {
            if (Arrays.equals(hash, sha256))
            {
                isPinned = true;
                break;
            }
        }

        return isPinned;
    }

    private boolean ensureDefaultTrustManager()
    {
        boolean isAvailable = true;

        // This is thrown at check time when the constructor found no X509TrustManager.
        if (defaultTrustManager == null)
            throw new IllegalStateException("Default X509TrustManager not found");

        return isAvailable;
    }

    private static HashSet<byte[]> decodePins(String[] pins)
    {
        HashSet<byte[]> hashes = new HashSet<>();

        if (pins != null)
            for (String pin : pins)
                hashes.add(Base64.decode(pin, Base64.DEFAULT));

        return hashes;
    }
}
