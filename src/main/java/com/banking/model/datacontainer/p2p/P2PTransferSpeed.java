/*
 * Neither value is checked or changed after the constructor, and the fee stays as text, unlike the
 * P2PMoney amounts elsewhere.
 */
package com.banking.model.datacontainer.p2p;

/**
 * Pairs a transfer speed with its fee amount.
 */
public class P2PTransferSpeed {

    private P2PTransferSpeedEnum mDeliverySpeed;
    private String mFeeAmount;

    public P2PTransferSpeed(P2PTransferSpeedEnum deliverySpeed, String feeAmount) {
        mDeliverySpeed = deliverySpeed;
        mFeeAmount = feeAmount;
    }

    public P2PTransferSpeedEnum getDeliverySpeed() {
        return mDeliverySpeed;
    }

    public String getFeeAmount() {
        return mFeeAmount;
    }
}
