package com.banking.model.datacontainer;

/**
 * Holds the consumer key and consumer secret of a client credential response
 */
public class ClientCredentialSuccessDC extends BaseDataContainer {

    /**
     * This class has no XML annotations, so both values stay null until the setters are called.
     */
    private String mConsumerKey;

    private String mConsumerSecret;

    public final String getConsumerKey() {
        return mConsumerKey;
    }

    public final void setConsumerKey(String consumerKey) {
        this.mConsumerKey = consumerKey;
    }

    public final String getConsumerSecret() {
        return mConsumerSecret;
    }

    public final void setConsumerSecret(String consumerSecret) {
        this.mConsumerSecret = consumerSecret;
    }

}
