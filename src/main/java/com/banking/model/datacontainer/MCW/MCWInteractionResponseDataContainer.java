/*
 * Maps an InteractionResponse XML message with the Simple XML framework: an optional dispensed
 * amount, reusing the initiate container's Amount type, and an optional error element.
 * parseXmlInteractionResponse builds an instance from text and serializeInteractionResponse writes
 * one back through a shared Persister. Getters turn a missing amount into 0 or a null currency,
 * but the error getters read the error element directly.
 */
package com.banking.model.datacontainer.MCW;

import com.banking.notifications.request.CapturingOutputStream;
import com.banking.utils.DeviceUtils;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.core.Persister;

@Root(name = "InteractionResponse", strict = false)
@NamespaceList({ @Namespace(reference = "http://schema.vendor.example/mcw/v1") })
@Order(elements = { "amountDispensed", "error" })
public class MCWInteractionResponseDataContainer {
    // Static Persister shared by both the parse and the serialize call.
    private static Serializer sSerializer = new Persister();

    @Element(name = "amountDispensed", required = false)
    private MCWInitiateInteractionDataContainer.Amount mAmount = null;

    @Element(name = "error", required = false)
    private ATMError mError = null;

    // Returns 0 when no amountDispensed element was present.
    public float getAmount() {
        if (null != mAmount) {
            return mAmount.mAmount;
        }

        return 0;
    }

    public String getCurrency() {
        if (mAmount != null) {
            return mAmount.mCurrency;
        }

        return null;
    }

    // When the response carried no error element mError stays null and this call throws
    // NullPointerException; getErrorCode behaves the same way.
    public String getErrorMsg() {
        return this.mError.mErrorMsg;
    }

    public int getErrorCode() {
        return this.mError.mErrorCode;
    }

    public static String serializeInteractionResponse(MCWInteractionResponseDataContainer container) throws Exception {
        CapturingOutputStream passOutput = new CapturingOutputStream();
        sSerializer.write(container, passOutput);
        return passOutput.buffer.toString();
    }

    // Parse failures are rethrown unchanged to the caller.
    public static MCWInteractionResponseDataContainer parseXmlInteractionResponse(String xml) throws Exception {
        MCWInteractionResponseDataContainer container;

        try {
            container = sSerializer.read(MCWInteractionResponseDataContainer.class, xml);
        } catch (Exception exception) {
            new StringBuilder("Failed to parse the response: ").append(exception.getMessage());
            DeviceUtils.checkLogEnabled();
            throw exception;
        }

        return container;
    }

    @Override
    public String toString() {
        return "MCWInteractionResponseDataContainer{" +
                "mAmount=" + mAmount +
                ", mError=" + mError +
                '}';
    }

    // Error element: the message is the text content and the code a numeric attribute; a missing
    // code leaves the int at 0.
    @Root(name = "error", strict = false)
    public static class ATMError {
        @Text(required = false)
        String mErrorMsg;

        @Attribute(name = "code", required = false)
        int mErrorCode;

        @Override
        public String toString() {
            return "ATMError{" +
                    "mErrorMsg='" + mErrorMsg + '\'' +
                    ", mErrorCode='" + mErrorCode + '\'' +
                    '}';
        }
    }
}
