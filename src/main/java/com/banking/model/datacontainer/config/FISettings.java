/*
 * Maps an fiSettings XML document with Simple XML and keeps every value, including the
 * boolean-like and numeric ones, as a raw string for callers to interpret. Three fields come from
 * the nested checkImageInfo element through @Path, and the rest are direct children of the root.
 * strict=false lets the parser skip any elements not mapped here.
 */
package com.banking.model.datacontainer.config;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * <fiSettings>
 *   <checkImageInfo>
 *       <checkImagingEnabled>false</checkImagingEnabled>
 *       <checkImagingFormat>jpeg</checkImagingFormat>
 *       <checkImagingDaysToExpire>180</checkImagingDaysToExpire>
 *   </checkImageInfo>
 *   <displayRegDD>true_or_false</displayRegDD>
 *   <regDDText>Enrolled in Direct Deposit</regDDText>
 *   <transferVerifySourceFunds>true_or_false</transferVerifySourceFunds>
 * </fiSettings>
 */
@Root(name = "fiSettings", strict = false)
public class FISettings {

    /**
     * An absent element leaves its field null, so callers have to handle null as well as text such
     * as "false" or "180" and convert it themselves.
     */
    @Path("checkImageInfo")
    @Element(required = false, name = "checkImagingEnabled")
    private String mCheckImagingEnabled;

    @Path("checkImageInfo")
    @Element(required = false, name = "checkImagingFormat")
    private String mCheckImagingFormat;

    @Path("checkImageInfo")
    @Element(required = false, name = "checkImagingDaysToExpire")
    private String mCheckImagingDaysToExpire;

    /**
     * The flag and its display text are read independently; nothing here requires regDDText to be
     * present when displayRegDD is true.
     */
    @Element(required = false, name = "displayRegDD")
    private String mDisplayRegDD;

    @Element(required = false, name = "regDDText")
    private String mRegDDText;

    /**
     * The mapping follows the name attribute, so the XML element transferVerifySourceFunds fills
     * this field.
     */
    @Element(required = false, name = "transferVerifySourceFunds")
    private String mTransferVerifySourceFund;

    public String getCheckImagingEnabled() {
        return mCheckImagingEnabled;
    }

    public String getCheckImagingFormat() {
        return mCheckImagingFormat;
    }

    public String getCheckImagingDaysToExpire() {
        return mCheckImagingDaysToExpire;
    }

    public String getDisplayRegDD() {
        return mDisplayRegDD;
    }

    public String getRegDDText() {
        return mRegDDText;
    }

    public String getTransferVerifySourceFund() {
        return mTransferVerifySourceFund;
    }
}
