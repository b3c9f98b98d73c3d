/*
 * Holds the result of submitting a check image, read from a CheckImage XML element. After Simple
 * fills the annotated fields, build splits each raw warning into a code and a message, and stores
 * them in two parallel lists that share the same index.
 */
package com.banking.model.datacontainer.RDC;

import com.banking.model.datacontainer.BaseDataContainer;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(strict = false, name="CheckImage")
public class RDCImageProcessDataContainer extends BaseDataContainer {

    public static final String CHECK_ACCEPTED = "ACCEPTED";
    public static final String CHECK_HELD_FOR_REVIEW = "HELD_FOR_REVIEW";

    @Element(name = "confirmationNumber",required = false)
    private String mConfirmationNumber;

    /**
     * Inline means each warningMessage element sits directly under CheckImage with no wrapper
     * element.
     */
    @ElementList(entry="warningMessage", inline=true, required=false)
    private List<String> mWarnings = new ArrayList<String>();

    /**
     * Filled only by build, with one entry for each raw warning, at the same index as its text in
     * mWarningMessage.
     */
    private List<String> mWarningCodes = new ArrayList<String>();
    private List<String> mWarningMessage = new ArrayList<String>();

    @Element(name="id",required=false)
    private String mId ;

    @Element(name ="depositStatus", required = false)
    private String mDepositStatus;

    @Element(name="depositStatusMessage",required = false)
    private String mDepositStatusMessage;

    @Element(name="registrationStatus", required=false)
    private String mRegisterStatus;

    @Element(name="rdcSessionId" , required=false)
    private String mSessionId;

    public String getSessionId() {
        return mSessionId;
    }
    public final String getId() {
        return mId;
    }

    public final String getDepositStatus()
    {
        return mDepositStatus;
    }

    public String getDepositStatusMessage() {
        return mDepositStatusMessage;
    }

    public final String getConfirmationNumber()
    {
        return mConfirmationNumber;
    }

    public final List<String> getWarningMessage() {
        return mWarningMessage;
    }

    public final  List<String> getWarningCodes() {
        return mWarningCodes;
    }

    public final String getRegisterStatus()
    {
        return mRegisterStatus;
    }

    @Commit
    private void build()
    {
                // convert warning messages list to code and message list
        for (String warningMessage : mWarnings)
        {
            // Splits on colons, so "W12:Image blurry" gives code W12 and message "Image blurry". A
            // warning with no colon becomes the whole code with an empty message, which keeps both
            // lists the same length.
            String[] split = warningMessage.split(":");
            mWarningCodes.add(split[0]);
            mWarningMessage.add(split.length > 1 ? split[1] : "");
        }

    }


}
