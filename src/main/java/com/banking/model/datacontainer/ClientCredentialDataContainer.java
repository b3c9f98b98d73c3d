package com.banking.model.datacontainer;

import android.text.TextUtils;

import com.banking.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Data container for MFA
 * 
 * @see ErrorDataContainer
 */
@Root(name = "Status", strict = false)
public class ClientCredentialDataContainer extends ErrorDataContainer {

    /**
     * Set in build from the status message, and replaced by the mfaStatus value when the error
     * message carries one.
     */
    private String mMfaStatus;

    /**
     * Stays 0 unless the error message JSON yields an attempts value.
     */
    private int mAttemptCount;

    public String getMFAStatus() {
        return mMfaStatus;
    }

    public int getAttemptCount() {
        return mAttemptCount;
    }

    @Override
    @Commit
    protected void build() {
        // Runs first because the parent build fills mErrorMessage from the last errorInfo entry,
        // which is parsed below.
        super.build();
        mMfaStatus = !TextUtils.isEmpty(mStatusMessage) ? mStatusMessage : "";
        // As mfa status and attemptcount comes as a part of Json in errormessage field of error xml
        if (!TextUtils.isEmpty(mErrorMessage)) {

            try {
                // Only error messages naming mfaStatus are read as JSON; others keep the
                // status-message default. The raw field is used here, not getErrorMessage.
                if (mErrorMessage.contains("mfaStatus")) {
                    // Create the root JSONObject from the JSON string.
                    JSONObject jsonRootObject = (JSONObject) new JSONTokener(mErrorMessage).nextValue();
                    // Get the Status String i.e value of "mfaStatus".
                    mMfaStatus = jsonRootObject.getString("mfaStatus");
                    // Get the AttemptsCount String i.e value of "attempts".
                    mAttemptCount = jsonRootObject.getInt("attempts");
                }
            } catch (JSONException e) {
                new StringBuilder("JSONException: ").append(e.getMessage());
                DeviceUtils.checkLogEnabled();
            }
        }

    }

}
