package com.banking.apigeeconnectionmodule.parser;

/**
 * Filled by AccountsXmlParser for each summary account; balances and loan fields can stay null.
 * An account without a quickBalanceEnabled element counts as enabled.
 */
public final class AccountRecord
{
  String id;
  String displayName;
  String accountNumber;
  String category;
  String accountType;
  boolean quickBalanceEnabled = true;
  String currentBalance;
  String availableBalance;
  String lastStatementBalance;
  String nextPaymentAmount;
  String nextPaymentDate;
}
