package com.banking.mcw;

import com.banking.R;

/**
 * Each constant passes, in order: title, message, retryable, dismissable, networkError,
 * showsRepeat, showsSave. Several constants share a title and message and differ only in these
 * flags.
 */
public enum McwErrorType {
    MCW_TID_MISMATCH(R.string.mcw_error_processing_request_title,
            R.string.mcw_error_processing_request,
            false,
            false,
            false,
            true,
            true),
    MCW_UNKNOWN_ERROR(R.string.mcw_error_unknown_title,
            R.string.mcw_error_unknown,
            true,
            true,
            false,
            true,
            false),
    MCW_OAUTH2_NETWORK_ERROR(R.string.mcw_error_processing_request_title,
            R.string.mcw_error_processing_request,
            false,
            false,
            false,
            true,
            true),
    /**
     * The only type with networkError set and the only one that hides the repeat button; it is
     * used for result 2007 of request 1071.
     */
    MCW_INTERACTION_NETWORK_ERROR(R.string.mcw_error_network_drop_during_initiate_title,
            R.string.mcw_error_network_drop_during_initiate,
            true,
            false,
            true,
            false,
            false),
    MCW_INITIATE_BAD_REQUEST_ERROR(R.string.mcw_error_unknown_title,
            R.string.mcw_error_unknown,
            true,
            true,
            false,
            true,
            false),
    MCW_INITIATE_AUTH_ERROR(R.string.mcw_error_service_title,
            R.string.mcw_error_service,
            false,
            false,
            false,
            true,
            true);

    public boolean networkError;
    public int titleResId;
    public int messageResId;
    public boolean retryable;
    public boolean dismissable;
    public boolean showsRepeat;
    public boolean showsSave;


    McwErrorType (final int titleResId, final int messageResId,
                  final boolean retryable, final boolean dismissable,
                  final boolean networkError, final boolean showsRepeat, boolean showsSave) {
        this.titleResId = titleResId;
        this.messageResId = messageResId;
        this.retryable = retryable;
        this.dismissable = dismissable;
        this.networkError = networkError;
        this.showsRepeat = showsRepeat;
        this.showsSave = showsSave;
    }

}
