/*
 * Plain holder for one purchase reward offer's name, detail text, expiry date and cart detail, all
 * kept as strings with no parsing or checks; each setter replaces the stored value and each getter
 * returns it, possibly null.
 */
package com.banking.model.datacontainer.purchaserewards;

public class PurchaseRewardOffers {
    private String mStrofferName;
    private String mStrofferDetail;
    private String mStrExpDate;
    private String mStrCartDetail;

    public String getofferName() {
        return mStrofferName;
    }

    public void setofferName(String strofferName) {
        this.mStrofferName = strofferName;
    }

    public String getofferDetail() {
        return mStrofferDetail;
    }

    public void setofferDetail(String strofferDetail) {
        this.mStrofferDetail = strofferDetail;
    }

    public String getExpDate() {
        return mStrExpDate;
    }

    public void setExpDate(String strExpDate) {
        this.mStrExpDate = strExpDate;
    }

    public String getCartDetail() {
        return mStrCartDetail;
    }

    public void setCartDetail(String strCartDetail) {
        this.mStrCartDetail = strCartDetail;
    }
}
