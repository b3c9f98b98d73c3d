package com.banking.components.errorhandler;

/**
 * The result that will be shown to user
 * <p> {@link ErrorAction} states what to to do after showing the error to user
 *
 * {@link ErrorDialogFragment.ErrorActionListener#onErrorAction(ErrorAction)}
 */
public final class ErrorResult {

    /**
     * Actions on alert display:
     *
     * <ul>
     *
     * <li>{@link ErrorAction#BACK}</li>
     *
     * <li>{@link ErrorAction#DISMISS}</li>
     *
     * <li>{@link ErrorAction#SESSION_TIMEOUT}</li>
     *
     * </ul>
     */
    public enum ErrorAction {
        /**
         * DefaultErrorHandler uses BACK for connection and server failures, DISMISS for
         * user-facing errors, and SESSION_TIMEOUT for an unrecognised HTTP 401.
         */
        BACK, DISMISS, SESSION_TIMEOUT
    }

    /** What to do to respond to the current error condition. */
    public ErrorAction action;
    /** An alert with details that describe the error condition. */
    public ErrorStatusContainer container;

    /**
     * Both fields are public and mutable; ErrorDialogFragment reads them directly.
     */
    public ErrorResult(final ErrorAction action, final ErrorStatusContainer container) {
        this.action = action;
        this.container = container;
    }

}
