/*
 * Builds OAuth 1.0 Authorization header values for the service: a login header with a fixed
 * PLAINTEXT signature, a signed request without a token, and a signed access request with a token.
 * Each public builder puts its parameters into a TreeMap so they come out sorted by name, copies
 * them into an OAuthMessage, and formats the header with serviceUrl as realm. Signing runs
 * computeSignature, then buildBaseString for the base string, then one of three branches.
 * HMAC-SHA1 and RSA-SHA1 sign a message rebuilt from that string by messageFromBaseString, and
 * PLAINTEXT joins the encoded secrets. The only shared state is the two strings read at class
 * initialization and the JKS file read for each RSA signature.
 */
package com.banking.oauth;

import net.oauth.OAuth;
import net.oauth.OAuthMessage;
import net.oauth.OAuthProblemException;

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

    /**
     * Both values are read once when the class initializes. serviceUrl becomes the realm of every
     * header, and appToken is sent in each request as xoauth_app_token.
     */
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
        // A TreeMap keeps keys in alphabetical order, so the list built from it below holds the
        // parameters sorted by name, with no name appearing twice.
        Map<String, String> required = new TreeMap<String, String>();
        required.put("oauth_nonce", generateNonce());
        required.put("oauth_version", "1.0");
        required.put("oauth_signature_method", SignatureMethod.PLAINTEXT.methodName);
        // Blank or whitespace-only credentials are left out instead of being sent empty; for
        // example, userName "  " adds no xoauth_username. A non-blank value is stored untrimmed.
        if (userName != null && userName.trim().length() > 0){
            required.put("xoauth_username", userName);
        }
        if (password != null && password.trim().length() > 0){
            required.put("xoauth_password", password);
        }
        required.put("xoauth_fid", fid);
        required.put("xoauth_app_token", appToken);
        // Seconds since the epoch, for example 1234567890123 ms / 1000 gives "1234567890".
        required.put("oauth_timestamp", "" + (System.currentTimeMillis() / 1000L));
        // No consumer key or token is sent and computeSignature is not called. With both secrets
        // empty, percentEncode("") + "&" + percentEncode("") is exactly "&".
        required.put("oauth_signature", "&"); //for Plain text oauth_signature=consumerSecret&tokenSecret

        Collection<Map.Entry<String, String>> sortedSet = new ArrayList<Entry<String, String>>();
        for (Entry<String, String> ent : required.entrySet()) {
            sortedSet.add(ent);
        }
        OAuthMessage request = new OAuthMessage("", requestURL, sortedSet);
        try {
            // getAuthorizationHeader formats the message parameters as an OAuth header value with
            // serviceUrl as the realm; its IOException is wrapped with the original as cause.
            return request.getAuthorizationHeader(serviceUrl);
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
        // Same sorted-map pattern as buildLoginUrl, but this one adds oauth_consumer_key and
        // computes a real signature; it still sends no oauth_token.
        Map<String, String> required = new TreeMap<String, String>();
        required.put("oauth_nonce", generateNonce());
        required.put("oauth_version", "1.0");
        // signatureMethod must not be null: a null value throws NullPointerException here, not
        // OAuthException.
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
        OAuthMessage request = new OAuthMessage("", requestURL, sortedSet);
        try {
            // The token secret is "" because no token exists yet. For PLAINTEXT with consumer
            // secret "abc" the signature is "abc&". The signed base string holds only the oauth_
            // values computeSignature reads back, not the xoauth_ parameters.
            String signature = computeSignature(httpMethod(HTTPMethod), signatureMethod,
                    request, consumerSecret, "");
            // The signature is added only after signing, so oauth_signature is never part of its
            // own base string.
            request.addParameter(new OAuth.Parameter("oauth_signature", signature));
            return request.getAuthorizationHeader(serviceUrl);
        } catch (OAuthProblemException e) {
            // Signing failures (OAuthProblemException) and header failures (IOException) both
            // reach the caller as OAuthException with the original as cause.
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
        // The method is synchronized on the OAuthSigner class, so calls to it run one at a time;
        // the other two builders do not take that lock.
        Map<String, String> required = new TreeMap<String, String>();
        required.put("oauth_nonce", generateNonce());
        required.put("oauth_version", "1.0");
        // This check runs after a nonce has been generated but before signatureMethod is used. The
        // object thrown is the shared static instance, so its stack trace points to class
        // initialization, not to this call.
        if (signatureMethod == null) {
            throw OAuthException.nullSignatureMethod;
        }
        required.put("oauth_signature_method", signatureMethod.methodName);
        required.put("xoauth_app_token", appToken);
        required.put("oauth_timestamp", String.valueOf((System.currentTimeMillis() / 1000L)));
        required.put("oauth_consumer_key", consumerKey);
        // This builder sends no credentials or fid; oauth_token names the access token, and its
        // secret enters the signature below.
        required.put("oauth_token", token);
        Collection<Map.Entry<String, String>> sortedSet = new ArrayList<Entry<String, String>>();
        for (Entry<String, String> ent : required.entrySet()) {
            sortedSet.add(ent);
        }
        OAuthMessage request = new OAuthMessage("", url, sortedSet);
        try {
            // Both secrets feed the signature. HMAC keys on the encoded consumer and token
            // secrets, RSA uses only tokenSecret beside the keystore key, and PLAINTEXT is the
            // encoded consumerSecret, then "&", then the encoded tokenSecret.
            String signature = computeSignature(httpMethod(HTTPMethod), signatureMethod,
                    request, consumerSecret, tokenSecret);
            request.addParameter(new OAuth.Parameter("oauth_signature", signature));
            return request.getAuthorizationHeader(serviceUrl);
        } catch (OAuthProblemException e) {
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
     * @throws OAuthProblemException
     */
    private static String computeSignature(String method,
            SignatureMethod signatureMethod, OAuthMessage request, String consumerSecret,
            String tokenSecret) throws OAuthProblemException {
        try {
            // Reads six oauth_ values back out of the message. A missing or non-numeric
            // oauth_timestamp makes the Long parse throw, and the catch below turns that into
            // OAuthProblemException, as it does any failure in the branches.
            String signingBaseString = buildBaseString(method, request.URL, request
                    .getParameter("oauth_consumer_key"), request.getParameter("oauth_token"), request
                    .getParameter("oauth_signature_method"), new Long(request
                    .getParameter("oauth_timestamp")).longValue(), request
                    .getParameter("oauth_nonce"), request.getParameter("oauth_version"));
            String signature = null;
            // The branch is chosen by the enum argument, not by the oauth_signature_method text in
            // the message; the callers keep the two in agreement by writing
            // signatureMethod.methodName there.
            if (signatureMethod.equals(SignatureMethod.HMAC_SHA_1)) {
                signature = signWithHmacSha1(signingBaseString, consumerSecret, tokenSecret);
            } else if (signatureMethod.equals(SignatureMethod.RSA_SHA_1)) {
                // RSA-SHA1 ignores consumerSecret and signs with the private key from the
                // keystore.
                signature = signWithRsaSha1(signingBaseString, tokenSecret);
            } else if (signatureMethod.equals(SignatureMethod.PLAINTEXT)) {
                // For example, consumerSecret "a b" and tokenSecret "t" give "a%20b&t".
                signature = OAuth.percentEncode(consumerSecret) + "&" + OAuth.percentEncode(tokenSecret);
            }
            return signature;
        } catch (Exception e) {
            throw new OAuthProblemException("Failed to sign OAuth message: " + e.getMessage());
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
            // The path is relative to the process working directory. A missing file raises
            // FileNotFoundException, which is wrapped as OAuthException like every checked
            // exception in this method.
            fis = new FileInputStream(fl);
            // The same password opens the store and unlocks the key entry below.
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
                // A close failure is not rethrown, so a key that was already read is still
                // returned.
                try {
                    fis.close();
                } catch (IOException ie) {
                    //eat the exception
                    new StringBuilder("IOException: ").append(ie.getMessage());
                    DeviceUtils.checkLogEnabled();
                }
            }
        }
        // KeyStore.getKey returns null when the alias has no entry, so null can come back here
        // without an exception.
        return key;
    }

    /**
     * @param signingBaseString
     * @param acessTokenSecret
     * @return the RSA-SHA1 signature
     * @throws OAuthProblemException
     * @throws OAuthException
     */
    private static String signWithRsaSha1(String signingBaseString, String acessTokenSecret)
            throws OAuthProblemException, OAuthException {
        // Create RSA-SHA1 signer
        net.oauth.OAuthConsumer consumer = new net.oauth.OAuthConsumer(null, null, null, null);
        // The alias is fixed, and the keystore file is opened and read again on every RSA
        // signature; nothing is cached.
        PrivateKey key = loadPrivateKey("gateway.mobile.preprod");
        // This is the consumer property from which the net.oauth RSA-SHA1 method takes its private
        // key.
        consumer.setProperty("RSA-SHA1.PrivateKey", key);
        net.oauth.OAuthAccessor signer = new net.oauth.OAuthAccessor(consumer);
        try {
            net.oauth.signature.OAuthSignatureMethod method = net.oauth.signature.OAuthSignatureMethod.newMethod("RSA-SHA1", signer);
            // A null token secret is not passed on, so the method keeps whatever it holds by
            // default.
            if (acessTokenSecret != null) {
                method.setTokenSecret(acessTokenSecret);
            }
            // Signing the rebuilt message makes the library recompute the same base string that
            // computeSignature built.
            OAuthMessage request = messageFromBaseString(signingBaseString);
            method.sign(request);
            // sign adds oauth_signature to the rebuilt message only, so it is read back from
            // there; the caller's message is left untouched.
            return request.getParameter("oauth_signature");
        } catch (net.oauth.OAuthException e) {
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
            // apiSecret is the consumer secret. Together with the token secret set below, it forms
            // the HMAC key encode(apiSecret)&encode(requestSecret).
            net.oauth.OAuthConsumer consumer = new net.oauth.OAuthConsumer(null, null, apiSecret, null);
            net.oauth.signature.OAuthSignatureMethod method =
                    net.oauth.signature.OAuthSignatureMethod.newMethod("HMAC-SHA1", new net.oauth.OAuthAccessor(consumer));
            method.setTokenSecret(requestSecret);
            OAuthMessage request = messageFromBaseString(signingBaseString);
            method.sign(request);
            return request.getParameter("oauth_signature");
        } catch (net.oauth.OAuthException e) {
            throw new OAuthException(e);
        } catch (IOException e) {
            throw new OAuthException(e);
        } catch (URISyntaxException e) {
            throw new OAuthException(e);
        }
    }

    // Rebuilds the message a base string (method&url&params) was made from, so signing it signs that string
    private static OAuthMessage messageFromBaseString(String baseString) {
        // A limit of 3 splits only on the first two '&'. Since the URL and parameter parts are
        // percent-encoded, any literal '&' left inside them belongs to the parameter part.
        String[] parts = baseString.split("&", 3);
        return new OAuthMessage(OAuth.decodePercent(parts[0]), OAuth.decodePercent(parts[1]),
                OAuth.decodeForm(OAuth.decodePercent(parts[2])));
    }

    // NONCE generation used for signing the request
    private static String generateNonce() throws OAuthException {
        try {
            SecureRandom random = new SecureRandom();
            byte bytes[] = new byte[128];
            random.nextBytes(bytes);
            byte seed[] = random.generateSeed(10);
            // The nonce comes from a second SecureRandom seeded with 10 bytes from generateSeed of
            // the first.
            SecureRandom secureRandom = new SecureRandom();
            secureRandom.setSeed(seed);
            // Math.abs leaves Long.MIN_VALUE negative, so in that single case the nonce starts
            // with '-'. Otherwise it is a decimal string of up to 19 digits.
            long nonce = Math.abs(secureRandom.nextLong());
            return Long.valueOf(nonce).toString();
        } catch (Exception e) {
            // Only the failure message is kept; the original exception is not attached as cause.
            throw new OAuthException("Error Generating Nonce:" + e.getMessage());
        }
    }

    // THis builds the base string to be signed used for OAuth signing
    private static String buildBaseString(final String httpMethod, final String urlString,
            final String consumerKey, final String oauthToken, final String signatureMethod,
            final long timeStamp, final String nonce, final String oauthVersion) throws OAuthProblemException {
        // Null arguments are left out of the base string; the timestamp is always included because
        // it is a primitive.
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
        // getBaseString returns the HTTP method, the encoded URL and the encoded sorted parameters
        // joined by '&', the layout that messageFromBaseString takes apart.
        OAuthMessage request = new OAuthMessage(httpMethod, urlString, sortedSet);
        try {
            return net.oauth.signature.OAuthSignatureMethod.getBaseString(request);
        } catch (Exception e) {
            // Any library failure, including a malformed URL, is rethrown as OAuthProblemException
            // with its message.
            throw new OAuthProblemException("Failed to sign OAuth message: " + e.getMessage());
        }
    }

    // Maps the request type code to its HTTP verb; anything unknown is POST.
    private static final String httpMethod(int HTTPMethod) {
        String method;
        // For example, code 3 yields "DELETE", while codes 0, 1 and 5 all yield "POST".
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

    /**
     * headerPattern captures a leading word and everything after the whitespace that follows it.
     */
    private static final Pattern headerPattern = Pattern.compile("\\s*(\\w*)\\s+(.*)");
    /**
     * paramPattern captures the name and the double-quoted value of name="value" pairs, allowing
     * spaces around '='.
     */
    private static final Pattern paramPattern = Pattern.compile("(\\S*)\\s*\\=\\s*\"([^\"]*)\"");

}
