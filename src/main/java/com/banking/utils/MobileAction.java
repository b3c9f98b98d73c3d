/*
 * Declares two constants, MOBILE_LOGOUT and MOBILE_ACCOUNT_CARD, with no other members.
 */
package com.banking.utils;

public enum MobileAction {

    MOBILE_LOGOUT, MOBILE_ACCOUNT_CARD

}
