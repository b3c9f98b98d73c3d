package com.di.cmf.accounts;

/**
 * Account types an AccountDto can carry; the names match the service's accountType values.
 */
public enum AccountType {
    CHECKING,
    SAVINGS,
    MONEY_MARKET,
    KEOGH,
    RETIREMENT_401K,
    CERT_OF_DEPOSIT,
    CSI_CERT_OF_DEPOSIT,
    CREDIT_CARD_LOAN,
    MORTGAGE_LOAN,
    RESIDENTIAL_MORTGAGE_LOAN,
    HOME_EQUITY_LOAN,
    LINE_OF_CREDIT_LOAN,
    INSTALLMENT_LOAN,
    CONSUMER_LOAN,
    COMMERCIAL_LOAN,
    COMMERCIAL_REFI_LOAN,
    GENERAL_LEDGER_ACCOUNT,
    GENERAL_LEDGER_CODE,
    TCL_MASTER,
    TCL_CREDIT_LINE,
    TCL_NOTE,
    RETIREMENT_IRA,
    UNKNOWN
}
