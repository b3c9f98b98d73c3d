package com.banking.oauth;

import b.a.d;
import b.a.e;
import b.a.f;

import com.banking.R;
import com.banking.utils.DeviceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * @class OAuthSigner
 *
 * Handles OAuth implementation.
 *
 */
public final class OAuthSigner {

    private static final String serviceUrl = DeviceUtils.getStringResource(R.string.service_url);
    private static final String appToken = DeviceUtils.getStringResource(R.string.app_token);

    /**
     * This is overloaded method without oauth_token param
     *
     * @param userName -> Username
     * @param password -> Password
     * @param fid -> Financial institution id
     * @param requestURL -> URL without oauth params
     * @return String -> request with oauth params
     * @throws OAuthException
     */
    public static String buildLoginUrl(String userName, String password, String fid, String requestURL)
            throws OAuthException {
        Map<String, String> required = new TreeMap<String, String>();
        required.put("oauth_nonce", generateNonce());
        required.put("oauth_version", "1.0");
        required.put("oauth_signature_method", SignatureMethod.PLAINTEXT.methodName);
        if (userName != null && userName.trim().length() > 0){
            required.put("xoauth_username", userName);
        }
        if (password != null && password.trim().length() > 0){
            required.put("xoauth_password", password);
        }
        required.put("xoauth_fid", fid);
        required.put("xoauth_app_token", appToken);
        required.put("oauth_timestamp", "" + (System.currentTimeMillis() / 1000L));
        required.put("oauth_signature", "&"); //for Plain text oauth_signature=consumerSecret&tokenSecret

        Collection<Map.Entry<String, String>> sortedSet = new ArrayList<Entry<String, String>>();
        for (Entry<String, String> ent : required.entrySet()) {
            sortedSet.add(ent);
        }
        e request = new e("", requestURL, sortedSet);
        try {
            return request.b(serviceUrl);
        } catch (IOException e) {
            throw new OAuthException(e);
        }
    }

    /**
     * This method builds the URL with OAuth params
     *
     * @param userName -> Username
     * @param password -> Password
     * @param fid -> Financial Institution ID
     * @param consumerKey -> OAuth Consumer Key
     * @param consumerSecret -> OAuth Consumer secret
     * @param signatureMethod -> OAuth signature to be used
     * @param requestURL -> URL without oauth params
     * @param HTTPMethod -> HTTP method code
     * @return a fully signed requestURL
     * @throws OAuthException
     */
    public static String buildSignedRequest(String userName, String password, String fid,
            String consumerKey, String consumerSecret, SignatureMethod signatureMethod,
            String requestURL, int HTTPMethod) throws OAuthException {
        Map<String, String> required = new TreeMap<String, String>();
        required.put("oauth_nonce", generateNonce());
        required.put("oauth_version", "1.0");
        required.put("oauth_signature_method", signatureMethod.methodName);
        if (userName != null && userName.trim().length() > 0){
            required.put("xoauth_username", userName);
        }
        if (password != null && password.trim().length() > 0){
            required.put("xoauth_password", password);
        }
        required.put("xoauth_fid", fid);
        required.put("xoauth_app_token", appToken);
        required.put("oauth_timestamp", "" + (System.currentTimeMillis() / 1000L));
        required.put("oauth_consumer_key", consumerKey);
        Collection<Map.Entry<String, String>> sortedSet = new ArrayList<Entry<String, String>>();
        for (Entry<String, String> ent : required.entrySet()) {
            sortedSet.add(ent);
        }
        e request = new e("", requestURL, sortedSet);
        try {
            String signature = computeSignature(httpMethod(HTTPMethod), signatureMethod,
                    request, consumerSecret, "");
            request.a(new b.a.a_2.a_3("oauth_signature", signature));
            return request.b(serviceUrl);
        } catch (f e) {
            throw new OAuthException(e);
        } catch (IOException e) {
            throw new OAuthException(e);
        }
    }

    /**
     *
     * @param signatureMethod
     * @param consumerKey
     * @param consumerSecret
     * @param token
     * @param tokenSecret
     * @param url
     * @param HTTPMethod
     * @return String -> Final oauth URL
     * @throws OAuthException
     */
    public static synchronized String buildAccessUrl(SignatureMethod signatureMethod,
            String consumerKey, String consumerSecret, String token, String tokenSecret, String url,
            int HTTPMethod) throws OAuthException {
        Map<String, String> required = new TreeMap<String, String>();
        required.put("oauth_nonce", generateNonce());
        required.put("oauth_version", "1.0");
        if (signatureMethod == null) {
            throw OAuthException.nullSignatureMethod;
        }
        required.put("oauth_signature_method", signatureMethod.methodName);
        required.put("xoauth_app_token", appToken);
        required.put("oauth_timestamp", String.valueOf((System.currentTimeMillis() / 1000L)));
        required.put("oauth_consumer_key", consumerKey);
        required.put("oauth_token", token);
        Collection<Map.Entry<String, String>> sortedSet = new ArrayList<Entry<String, String>>();
        for (Entry<String, String> ent : required.entrySet()) {
            sortedSet.add(ent);
        }
        e request = new e("", url, sortedSet);
        try {
            String signature = computeSignature(httpMethod(HTTPMethod), signatureMethod,
                    request, consumerSecret, tokenSecret);
            request.a(new b.a.a_2.a_3("oauth_signature", signature));
            return request.b(serviceUrl);
        } catch (f e) {
            throw new OAuthException(e);
        } catch (IOException e) {
            throw new OAuthException(e);
        }
    }

    /**
     *
     * @param method
     * @param signatureMethod
     * @param request
     * @param consumerSecret
     * @param tokenSecret
     * @return
     * @throws b.a.f
     */
    private static String computeSignature(String method,
            SignatureMethod signatureMethod, e request, String consumerSecret,
            String tokenSecret) throws f {
        try {
            String signingBaseString = buildBaseString(method, request.b_4, request
                    .a("oauth_consumer_key"), request.a("oauth_token"), request
                    .a("oauth_signature_method"), new Long(request
                    .a("oauth_timestamp")).longValue(), request
                    .a("oauth_nonce"), request.a("oauth_version"));
            String signature = null;
            if (signatureMethod.equals(SignatureMethod.HMAC_SHA_1)) {
                signature = signWithHmacSha1(signingBaseString, consumerSecret, tokenSecret);
            } else if (signatureMethod.equals(SignatureMethod.RSA_SHA_1)) {
                signature = signWithRsaSha1(signingBaseString, tokenSecret);
            }
            return signature;
        } catch (Exception e) {
            throw new f("Failed to sign OAuth message: " + e.getMessage());
        }
    }

    // Get the private key for the specifying alias.
    private static PrivateKey loadPrivateKey(String keyAlias) throws OAuthException {
        PrivateKey key = null;
        FileInputStream fis = null;
        try {
            KeyStore ks = KeyStore.getInstance("JKS");
            // Load the keystore from an InputStream created from the path
            // to the keystore file.
            File fl = new File("keystore/clientKeyStore.jks");
            fis = new FileInputStream(fl);
            ks.load(fis, "KEYSTORE_PASSWORD".toCharArray());
            // Get the private key.
            key = (PrivateKey) ks.getKey(keyAlias, "KEYSTORE_PASSWORD".toCharArray());
        } catch (KeyStoreException e) {
            throw new OAuthException(e);
        } catch (FileNotFoundException e) {
            throw new OAuthException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new OAuthException(e);
        } catch (CertificateException e) {
            throw new OAuthException(e);
        } catch (IOException e) {
            throw new OAuthException(e);
        } catch (UnrecoverableKeyException e) {
            throw new OAuthException(e);
        } finally {
            //Close the InputStream.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ie) {
                    //eat the exception
                    new StringBuilder("IOException: ").append(ie.getMessage());
                    DeviceUtils.checkLogEnabled();
                }
            }
        }
        return key;
    }

    /**
     * @param signingBaseString
     * @param acessTokenSecret
     * @return the RSA-SHA1 signature
     * @throws b.a.f
     * @throws OAuthException
     */
    private static String signWithRsaSha1(String signingBaseString, String acessTokenSecret)
            throws f, OAuthException {
        // Create RSA-SHA1 signer
        b.a.c consumer = new b.a.c(null);
        PrivateKey key = loadPrivateKey("gateway.mobile.preprod");
        consumer.e.put("RSA-SHA1.PrivateKey", key);
        b.a.b_2 signer = new b.a.b_2(consumer);
        try {
            b.a.a.b_2 method = b.a.a.b_2.b("RSA-SHA1", signer);
            if (acessTokenSecret != null) {
                method.c(acessTokenSecret);
            }
            e request = b.a.a.b_2.d(signingBaseString);
            method.a(request);
            return b.a.a_2.b(request.a("oauth_signature"));
        } catch (d e) {
            throw new OAuthException(e);
        } catch (IOException e) {
            throw new OAuthException(e);
        } catch (URISyntaxException e) {
            throw new OAuthException(e);
        }
    }

    // Signing method selected here is hmac
    private static String signWithHmacSha1(final String signingBaseString,
            final String apiSecret, final String requestSecret)
            throws OAuthException {
        try {
            DeviceUtils.checkLogEnabled();
            b.a.c consumer = new b.a.c(apiSecret);
            b.a.a.b_2 method =
                    b.a.a.b_2.b("HMAC-SHA1", new b.a.b_2(consumer));
            method.c(requestSecret);
            e request = b.a.a.b_2.d(signingBaseString);
            method.a(request);
            return request.a("oauth_signature");
        } catch (d e) {
            throw new OAuthException(e);
        } catch (IOException e) {
            throw new OAuthException(e);
        } catch (URISyntaxException e) {
            throw new OAuthException(e);
        }
    }

    // NONCE generation used for signing the request
    private static String generateNonce() throws OAuthException {
        try {
            SecureRandom random = new SecureRandom();
            byte bytes[] = new byte[128];
            random.nextBytes(bytes);
            byte seed[] = random.generateSeed(10);
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.setSeed(seed);
            long nonce = Math.abs(secureRandom.nextLong());
            return Long.valueOf(nonce).toString();
        } catch (Exception e) {
            throw new OAuthException("Error Generating Nonce:" + e.getMessage());
        }
    }

    // THis builds the base string to be signed used for OAuth signing
    private static String buildBaseString(final String httpMethod, final String urlString,
            final String consumerKey, final String oauthToken, final String signatureMethod,
            final long timeStamp, final String nonce, final String oauthVersion) throws f {
        Map<String, String> required = new TreeMap<String, String>();
        if (consumerKey != null) {
            required.put("oauth_consumer_key", consumerKey);
        }
        if (oauthToken != null) {
            required.put("oauth_token", oauthToken);
        }
        if (signatureMethod != null) {
            required.put("oauth_signature_method", signatureMethod);
        }
        if (nonce != null) {
            required.put("oauth_nonce", nonce);
        }
        required.put("oauth_timestamp", Long.toString(timeStamp));
        if (oauthVersion != null) {
            required.put("oauth_version", oauthVersion);
        }
        Collection<Map.Entry<String, String>> sortedSet = new ArrayList<Entry<String, String>>();
        for (Entry<String, String> ent : required.entrySet()) {
            sortedSet.add(ent);
        }
        new StringBuilder("method:").append(httpMethod)
                .append(", URL:").append(urlString);
        DeviceUtils.checkLogEnabled();
        e request = new e(httpMethod, urlString, sortedSet);
        try {
            return b.a.a.b_2.b(request);
        } catch (Exception e) {
            throw new f("Failed to sign OAuth message: " + e.getMessage());
        }
    }

    // Maps the request type code to its HTTP verb; anything unknown is POST.
    private static final String httpMethod(int HTTPMethod) {
        String method;
        switch (HTTPMethod) {
            case 2:
                method = "GET";
                break;
            case 3:
                method = "DELETE";
                break;
            case 4:
                method = "PUT";
                break;
            default:
                method = "POST";
        }
        return method;
    }

    private static final Pattern headerPattern = Pattern.compile("\\s*(\\w*)\\s+(.*)");
    private static final Pattern paramPattern = Pattern.compile("(\\S*)\\s*\\=\\s*\"([^\"]*)\"");

}
