/*
 * Holds one transaction's text fields, filled and read by TransactionsXmlParser.
 */
package com.banking.apigeeconnectionmodule.parser;

public final class TransactionRecord
{
  String transactionDate;
  String effectiveDate;
  String description;
  String amount;
  String transactionType;
  String creditTransaction;
  String pending;
}
