/*
 * Parses the mfaInfo of an AuthToken response. On commit it sorts the activated destinations into
 * SMS and voice maps keyed by contact value, plus an ordered list of distinct display numbers.
 * Status, type and the first-time flag are read through mfaInfo, with an empty string or false
 * when it is absent. The maps and the list are built in the constructor, so they are never null,
 * and addContactInfo, addDisplayName and removeContactInfo keep editing them after parsing.
 */
package com.banking.model.datacontainer;

import com.banking.model.datacontainer.common.ContactInfo;
import com.banking.model.datacontainer.common.MFAInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Data container for MFA
 */
@Root(name = "AuthToken", strict = false)
public class MFADataContainer extends BaseDataContainer {

    private Map<String, ContactInfo> mMapSms;

    private Map<String, ContactInfo> mMapCall;

    private List<String> mSetDisplayNumber;

    /**
     * The MFA status
     */
    public static final String MFA_STATUS_OK = "OK";

    /**
     * MFA initiated status
     */
    public static final String MFA_STATUS_INITIATED = "INITIATED";

    /**
     * MFA accepted status
     */
    public static final String MFA_STATUS_ACCEPTED = "ACCEPTED";

    /**
     * MFA denied status
     */
    public static final String MFA_STATUS_DENIED = "DENIED";

    /**
     * MFA invalid status
     */
    public static final String MFA_STATUS_INVALID = "INVALID";

    /**
     * MFA timed out status
     */
    public static final String MFA_STATUS_TIMEDOUT = "TIMEDOUT";

    /**
     * MFA exceeded status
     */
    public static final String MFA_STATUS_EXCEEDED = "EXCEEDED";

    /**
     * MFA No MFA type
     */
    public static final String MFA_TYPE_NO_MFA = "NO_MFA";

    /**
     * MFA Secondary Authentication status
     */
    public static final String MFA_STATUS_SECONDARY_AUTHENTICATION_REQUIRED = "SECONDARY_AUTHENTICATION_REQUIRED";
    /**
     * MFA Secondary Authentication type
     */
    public static final String MFA_TYPE_SECONDARY_AUTHENTICATION = "SECONDARY_AUTHENTICATION";

    /**
     * The MFA info
     */
    @Element(name = "mfaInfo", required = false)
    private MFAInfo mMfaInfo;

    /**
     * Public constructor
     */
    public MFADataContainer() {
        // Created before parsing so that the commit step and the add and remove methods can always
        // write into them.
        mMapSms = new HashMap<String, ContactInfo>();
        mMapCall = new HashMap<String, ContactInfo>();
        mSetDisplayNumber = new ArrayList<String>();
    }

    public List<String> getDisplayNumberList() {
        return mSetDisplayNumber;
    }

    public Map<String, ContactInfo> getSmsMap() {
        return mMapSms;
    }

    public Map<String, ContactInfo> getCallMap() {
        return mMapCall;
    }

    /**
     * To get the MFA status
     * 
     * @return MFA status
     */
    public String getMFAStatus() {
        // Returns an empty string rather than null when no mfaInfo element was parsed.
        if (mMfaInfo != null) {
            return mMfaInfo.getStatus();
        }

        return "";
    }

    public String getMFAType() {
        if (mMfaInfo != null) {
            return mMfaInfo.getType();
        }

        return "";
    }

    public boolean isFirstTimeOOBUser() {
        if (mMfaInfo != null) {
            return mMfaInfo.isFirstTimeUser();
        } else {
            return false;
        }
    }

    /**
     * To set the contact info based on Protocol Type(SMS or VOICE)
     * 
     */
    @Commit
    private void build() {
        // Destinations that are not activated are skipped, so they appear in neither map nor the
        // display list.
        if (mMfaInfo != null && mMfaInfo.getDestinations() != null) {
            for (ContactInfo currentContact : mMfaInfo.getDestinations()) {
                if (currentContact.isActivated()) {
                    addContactInfo(currentContact);
                    // A value that appears as both SMS and VOICE gets one key in each map but only
                    // one display entry.
                    addDisplayName(currentContact.getContactInfo());
                }
            }
        }
    }

    public void addDisplayName(String number) {
        // Keeps first-seen order and drops duplicates through a linear contains check.
        if (!mSetDisplayNumber.contains(number)) {
            mSetDisplayNumber.add(number);
        }
    }

    public void addContactInfo(ContactInfo contactInfo) {
        if (contactInfo == null) {
            return;
        }

        // Protocol matching ignores case, and any protocol other than SMS or VOICE is ignored. A
        // later contact with the same value replaces the earlier one in its map.
        if (contactInfo.getProtocol().equalsIgnoreCase("SMS")) {
            mMapSms.put(contactInfo.getContactInfo(), contactInfo);
        } else if (contactInfo.getProtocol().equalsIgnoreCase("VOICE")) {
            mMapCall.put(contactInfo.getContactInfo(), contactInfo);
        }
    }

    /**
     * Removes the value from both maps and from the display list, so a number registered under
     * both protocols disappears everywhere at once. A null or unknown value changes nothing.
     */
    public void removeContactInfo(String contantInfo) {
        if (contantInfo == null) {
            return;
        }

        if (mMapSms.containsKey(contantInfo)) {
            mMapSms.remove(contantInfo);
        }

        if (mMapCall.containsKey(contantInfo)) {
            mMapCall.remove(contantInfo);
        }

        if (mSetDisplayNumber.contains(contantInfo)) {
            // The String argument selects remove(Object), so the first equal element is removed
            // rather than an element at an index.
            mSetDisplayNumber.remove(contantInfo);
        }
    }

}
