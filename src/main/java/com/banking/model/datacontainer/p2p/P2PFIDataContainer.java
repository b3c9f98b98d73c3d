package com.banking.model.datacontainer.p2p;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Success", strict = false)
public class P2PFIDataContainer extends P2PCommonObj {

    /**
     * Fallback for getMaxNoOfContacts when the response has no institution element.
     */
    private static final int DEFAULT_MAX_CONTACTS = 250;

    // ---------------------------------------------------------------------
    // REST VARIABLES
    // ---------------------------------------------------------------------

    @Element(name = "P2PFinancialInstitution", required = false)
    private P2PFinancialInstitution mInstitution;

    // ---------------------------------------------------------------------
    // GETTERS / SETTERS
    // ---------------------------------------------------------------------

    /**
     * Returns the name within institution.
     * 
     * @return name, or an empty string if there is no institution.
     */
    public String getName() {

        // String getters return "" instead of null without an institution. Object getters below
        // return null, and the limit getters return 0.
        if (null != mInstitution) {

            return mInstitution.getName();

        } else {

            return "";
        }
    }

    /**
     * @return url.
     */
    public String getUrl() {

        if (null != mInstitution) {

            return mInstitution.getUrl();

        } else {

            return "";
        }
    }

    /**
     * @return phoneNumber.
     */
    public String getPhoneNumber() {

        if (null != mInstitution) {

            return mInstitution.getPhoneNumber();

        } else {

            return "";
        }
    }

    /**
     * @return address.
     */
    public P2PAddress getAddress() {

        if (null != mInstitution) {

            return mInstitution.getAddress();

        } else {

            return null;
        }
    }

    /**
     * @return sharedSecretThresholdAmount.
     */
    public P2PMoney getSharedSecretThresholdAmount() {

        if (null != mInstitution) {

            return mInstitution.getSharedSecretThresholdAmount();

        } else {

            return null;
        }
    }

    /**
     * @return minTransferAmount.
     */
    public P2PMoney getMinTransferAmount() {

        if (null != mInstitution) {

            return mInstitution.getMinTransferAmount();

        } else {

            return null;
        }
    }

    /**
     * The max number of contacts in the user's contact list.
     * 
     * @return max number of contacts, or a default if there is no institution.
     */
    public int getMaxNoOfContacts() {

        // The only limit with a non-zero fallback; the two active limits fall back to 0.
        if (null != mInstitution) {

            return mInstitution.getMaxNoOfContacts();

        } else {

            return DEFAULT_MAX_CONTACTS;
        }
    }

    /**
     * @return activePhoneContactLimit, or 0 if there is no institution.
     */
    public int getActivePhoneContactLimit() {

        if (null != mInstitution) {

            return mInstitution.getActivePhoneContactLimit();

        } else {

            return 0;
        }
    }

    /**
     * @return activeEmailLimit, or 0 if there is no institution.
     */
    public int getActiveEmailLimit() {

        if (null != mInstitution) {

            return mInstitution.getActiveEmailLimit();

        } else {

            return 0;
        }
    }

    // ---------------------------------------------------------------------
    // INHERITED/OVERRIDEN METHODS.
    // ---------------------------------------------------------------------

    @Override
    public boolean hasValidData() {

        // Unlike the other containers here, this one is invalid without an institution. Otherwise
        // the institution decides.
        if (null != mInstitution) {

            return mInstitution.hasValidData();

        } else {

            return false;
        }
    }

    /**
     * @see com.banking.model.datacontainer.p2p.P2PCommonObj#toString()
     */
    @Override
    public String toString() {

        // No separator is added between the parent text and the institution.
        return "P2PFIDataContainer [" + super.toString() + mInstitution + "]";
    }

}
