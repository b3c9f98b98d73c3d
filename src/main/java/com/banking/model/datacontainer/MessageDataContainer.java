/*
 * Holds the seven optional child elements of one message XML element as strings, and any absent
 * element leaves its field null. Only id, value and fiid have setters, so the other fields change
 * only through parsing. Rank is kept as text rather than a number.
 */
package com.banking.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Message Data Container
 */
@Root(name = "message", strict = false)
public class MessageDataContainer extends BaseDataContainer {

    // Id of the message
    @Element(name = "id", required = false)
    private String mId;

    // Render Type of the message
    @Element(name = "renderType", required = false)
    private String mRenderType;

    // Value of the Message
    @Element(name = "value", required = false)
    private String mValue;

    // Message Location
    @Element(name = "messageLocation", required = false)
    private String mMessageLocation;

    // Message rank
    @Element(name = "rank", required = false)
    private String mRank;

    // Fiid value of the message
    @Element(name = "fiid", required = false)
    private String mFiid;

    // EndUser of the message
    @Element(name = "endUser", required = false)
    private String mEndUser;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getRenderType() {
        return mRenderType;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    public String getMessageLocation() {
        return mMessageLocation;
    }

    public String getRank() {
        return mRank;
    }

    public String getFiid() {
        return mFiid;
    }

    public void setFiid(String fiid) {
        this.mFiid = fiid;
    }

    public String getEndUser() {
        return mEndUser;
    }

    @Override
    public String toString() {
        // Adds the base class's toString and prints null for each field that was never set, so log
        // output shows which elements were missing.
        return "P2PAccountDataContainer [" + super.toString() + ", id=" + mId + ", renderType=" + mRenderType
                + ", value=" + mValue + ", messageLocation=" + mMessageLocation + ", rank=" + mRank + ", fiid=" + mFiid
                + ", endUser=" + mEndUser + "]";
    }

}
