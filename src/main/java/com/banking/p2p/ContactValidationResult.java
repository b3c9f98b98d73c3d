/*
 * Lists the results of validating a contact, each with a fixed severity number, and gives static
 * checks that sort a result into input errors or duplicate kinds.
 */
package com.banking.p2p;

public enum ContactValidationResult {
    VALID(0),
    FIRST_NAME(1),
    LAST_NAME(1),
    TOKEN_REQUIRED(1),
    INVALID_TOKEN(1),
    DUPLICATE_NAME(2),
    DUPLICATE_EMAIL(4),
    DUPLICATE_PHONE(4),
    DUPLICATE_ACCOUNT(4),
    DUPLICATE_NAME_AND_ACCOUNT(3),
    DUPLICATE_NAME_AND_EMAIL(3),
    DUPLICATE_NAME_AND_PHONE(3),
    CONFLICTING_CONTACT_ID(99);

    /**
     * Values set by the constructors: 0 for VALID, 1 for the four input errors, 2 for a name
     * duplicate, 3 for name-plus-field duplicates, 4 for single-field duplicates, 99 for
     * CONFLICTING_CONTACT_ID.
     */
    public int severity;

    ContactValidationResult(int severity2) {
        this.severity = severity2;
    }

    public static boolean isInputError(ContactValidationResult errorVal) {
        return FIRST_NAME == errorVal || LAST_NAME == errorVal || TOKEN_REQUIRED == errorVal || INVALID_TOKEN == errorVal;
    }

    public static boolean isPhoneDuplicate(ContactValidationResult errorVal) {
        return DUPLICATE_PHONE == errorVal;
    }

    public static boolean isEmailDuplicate(ContactValidationResult errorVal) {
        return DUPLICATE_EMAIL == errorVal;
    }

    /**
     * True for DUPLICATE_NAME and for each of the three combined name duplicates, so
     * DUPLICATE_NAME_AND_PHONE also counts here.
     */
    public static boolean isNameDuplicate(ContactValidationResult errorVal) {
        return DUPLICATE_NAME == errorVal || DUPLICATE_NAME_AND_PHONE == errorVal || DUPLICATE_NAME_AND_EMAIL == errorVal || DUPLICATE_NAME_AND_ACCOUNT == errorVal;
    }
}
